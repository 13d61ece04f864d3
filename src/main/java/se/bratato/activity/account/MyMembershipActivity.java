/*
 * Builds the account membership screen. setUpViews inflates the layout, adds a list header that
 * holds the shop/statistics and expired sections, shows the spinner and starts loading.
 * loadAccount combines the shop, statistics and subscription requests with Observable.zip, so
 * binding runs only after all three have emitted. bindAccountData then picks one state:
 * become-member when there are no subscriptions, expired when every subscription is EXPIRED,
 * otherwise shop and statistics. In both subscribed states it fills the subscription list.
 * setUpViews runs again on every session change, so the view fields are replaced and the data is
 * reloaded each time.
 */
package se.bratato.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.common.ui.AdTextUtils;
import app.common.ui.DateUtils;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import resources.StringResources;

import java.text.DecimalFormat;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.WebViewActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.GetAccountShop;
import se.bratato.api.models.response.GetAccountStats;
import se.bratato.api.models.response.GetAccountSubscriptions;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleShop;
import se.bratato.shop.ShopDetailActivity;

public class MyMembershipActivity extends BaseActivity {

    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Resolved from the list header rather than the activity layout, so it scrolls together with
     * the subscription rows.
     */
    private View shopAndStatisticsView;
    /**
     * Also taken from the list header; it is shown only when every subscription has expired.
     */
    private View expiredLayout;
    private View becomeMemberLayout;

    public static Intent newIntent(final Context context) {
        return new Intent(context, MyMembershipActivity.class);
    }

    /**
     * Returns false for null, for the AccountSubscriptionVoid placeholder and for an empty
     * subscription list; the isEmpty and size checks test the same condition.
     */
    private boolean hasSubscriptions(final GetAccountSubscriptions subscriptions) {
        return subscriptions != null && !(subscriptions instanceof GetAccountSubscriptions.AccountSubscriptionVoid) &&
                subscriptions.getSubscriptions().isEmpty() == false &&
                subscriptions.getSubscriptions().size() > 0;
    }

    /**
     * Returns true only when every status equals EXPIRED. An empty list would also give true, but
     * the only caller runs after hasSubscriptions has ruled that out.
     */
    private boolean allExpired(final GetAccountSubscriptions subscriptions) {
        for (GetAccountSubscriptions.Subscription subscription : subscriptions.getSubscriptions()) {
            if (!subscription.getStatus().equals(GetAccountSubscriptions.Subscription.Status.EXPIRED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The unused View parameter lets this method serve as a View.OnClickListener method reference
     * in showExpired.
     */
    private void openContactUs(final View sender) {
        startActivity(WebViewActivity.createIntent(getContext(), getString(R.string.more_info_contact_title), AdTextUtils.getContactUrl()));
    }

    /**
     * Takes the clicked view only so it matches the click lambda in bindShop.
     */
    private void openShop(final SimpleShop shop, final View sender) {
        startActivity(ShopDetailActivity.createIntent(this, shop));
    }

    /**
     * zip pairs the first item from each of the three observables and calls the combiner once. An
     * error from any of them ends the stream and goes to the ErrorHandler instead, so nothing is
     * bound in that case.
     */
    private void loadAccount() {
        Observable.zip(ApiWrapper.getAccountShop(), ApiWrapper.getAccountStatistics(),
                ApiWrapper.getAccountSubscriptions(),
                (getAccountShop, getAccountStats,
                        accountSubscriptions) -> handleAccountData(getAccountShop, getAccountStats,
                        accountSubscriptions))
                .subscribe(MyMembershipActivity::consume,
                        new ErrorHandler() {
                            @Override
                            protected void onCode(final int code) {
                                // After the base handling has run, the spinner is hidden so the
                                // screen does not stay in a loading state after a failed request.
                                super.onCode(code);
                                ViewUtils.setVisible(progressBar, false);
                            }
                        });
    }

    /**
     * The real work happens as a side effect inside the zip combiner. RxJava 3 forbids null
     * emissions, so a throwaway Object is returned to satisfy the combiner contract.
     */
    private Object handleAccountData(final GetAccountShop getAccountShop,
            final GetAccountStats getAccountStats, final GetAccountSubscriptions accountSubscriptions) {
        bindAccountData(getAccountShop, getAccountStats, accountSubscriptions);
        return new Object();
    }

    /**
     * Gives subscribe an onNext consumer. By the time the placeholder object arrives here, binding
     * has already happened.
     */
    private static void consume(final Object o) {
        //Do not handle on purpose.
    }

    /**
     * Draws the number on one line and its pluralised label on the next. For example, 12345
     * becomes "12,345" under a comma-grouping locale, the text becomes "12,345\n" plus the plural,
     * and countTextLength is 6.
     */
    private void setCountText(final TextView textView, final int res, final int count) {
        String countText = new DecimalFormat("#,###").format(count);
        int countTextLength = countText.length();
        Spannable spannable = new SpannableString(
                new StringBuilder(countText)
                        .append("\n")
                        .append(getContext().getResources().getQuantityString(res, count))
                        .toString()
        );
        // The span covers only the first countTextLength characters, so only the digits get the
        // medium link style and the label keeps the TextView's own style.
        spannable
                .setSpan(new TextAppearanceSpan(getContext(), R.style.NewText_Paragraph_Link_Medium_TextMedium), 0,
                        countTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    private void bindAccountData(final GetAccountShop getAccountShop,
            final GetAccountStats getAccountStats, final GetAccountSubscriptions accountSubscriptions) {
        // Hidden first, before any branch, so the spinner goes away whichever state is shown.
        ViewUtils.setVisible(progressBar, false);
        if (hasSubscriptions(accountSubscriptions)) {
            showSubscriptionState(getAccountShop, getAccountStats, accountSubscriptions);
            //set user attributes.
            final List<GetAccountSubscriptions.Subscription> subscriptions =
                    accountSubscriptions.getSubscriptions();
            if (subscriptions != null && !subscriptions.isEmpty()) {
                // The last entry in the returned list is taken as the latest subscription, so
                // these attributes follow the list order from the API.
                final GetAccountSubscriptions.Subscription latestSubscription =
                        subscriptions.get(subscriptions.size() - 1);
                if (latestSubscription != null) {
                    WebEngageTracker.setUserStringAttribute(WebEngageTracker.UserProfileAttribute.MEMBERSHIP_STATUS,
                            latestSubscription.getStatus().getStatus());
                    WebEngageTracker.setUserStringAttribute(WebEngageTracker.UserProfileAttribute.MEMBERSHIP_PACKAGE,
                            latestSubscription.getLevel());
                    WebEngageTracker.setUserStringAttribute(WebEngageTracker.UserProfileAttribute.MEMBERSHIP_CATEGORY,
                            latestSubscription.getMembership().getKey());

                }
            }
        } else {
            // Non-members get only the status attribute. The package and category attributes are
            // not touched here.
            WebEngageTracker.setUserStringAttribute(WebEngageTracker.UserProfileAttribute.MEMBERSHIP_STATUS,
                    "non-member");
            showBecomeMember();

        }
    }

    /**
     * Both binders always run because each result is stored before the check. The divider between
     * the shop and statistics sections appears only when both produced content.
     */
    private void showShopAndStatistics(final GetAccountShop getAccountShop,
            final GetAccountStats getAccountStats) {
        ViewUtils.setVisible(listView, true);
        boolean isShopBound = bindShop(getAccountShop);
        boolean isStatisticsBound = bindStatistics(getAccountStats);
        if (isShopBound && isStatisticsBound) {
            View shopAndStatisticsDivider = shopAndStatisticsView
                    .findViewById(R.id.my_subscriptions_shop_and_statistics_divider);
            ViewUtils.setVisible(shopAndStatisticsDivider, true);
        }
    }

    /**
     * becomeMemberLayout comes from the activity layout, not from the list header. The learn-more
     * link opens the localized /membership page in a web view with an empty title.
     */
    private void showBecomeMember() {
        ViewUtils.setVisible(becomeMemberLayout, true);
        View learnMoreMyMembership = becomeMemberLayout
                .findViewById(R.id.my_subscriptions_become_member_learn_more);
        learnMoreMyMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(WebViewActivity.createIntentWithToolbar(MyMembershipActivity.this, "",
                        AdTextUtils.buildLocalizedUrl("/membership"), false));
            }
        });
    }

    /**
     * Makes both the expired notice and the list visible. Shop and statistics are not bound in
     * this state.
     */
    private void showExpired() {
        ViewUtils.setVisibility(View.VISIBLE, expiredLayout, listView);
        TextView expiredContactUs = (TextView) expiredLayout
                .findViewById(R.id.my_subscriptions_contact_us);
        expiredContactUs.setOnClickListener(this::openContactUs);
    }

    /**
     * The list is populated in both the expired and the active branch, so expired plans are still
     * listed under the notice.
     */
    private void showSubscriptionState(final GetAccountShop getAccountShop,
            final GetAccountStats getAccountStats, final GetAccountSubscriptions subscriptions) {
        //All expired, show expired.
        if (allExpired(subscriptions)) {
            showExpired();
        } else {
            //Not all expired, show shop and statistics.
            showShopAndStatistics(getAccountShop, getAccountStats);
        }

        //Populate list.
        populateList(subscriptions);
    }

    /**
     * The adapter wraps the response's list directly. Its row layout, described on
     * SubscriptionAdapter, adds a section header row and a footer row around the subscriptions.
     */
    private void populateList(final GetAccountSubscriptions subscriptions) {
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(subscriptions
                .getSubscriptions());
        listView.setAdapter(subscriptionAdapter);
    }

    /**
     * Binds only when the response is non-null, is not the ShopVoid placeholder, carries a shop
     * and that shop has a non-empty name. Making the name visible also makes the shared
     * shopAndStatisticsView container visible.
     */
    private boolean bindShop(final GetAccountShop getAccountShop) {
        boolean isShopBound = false;
        if (getAccountShop != null && !(getAccountShop instanceof GetAccountShop.ShopVoid)
                && getAccountShop.getShop() != null &&
                !getAccountShop.getShop().getName().isEmpty()) {
            final SimpleShop shop = getAccountShop.getShop();
            isShopBound = true;
            TextView shopNameView = (TextView) shopAndStatisticsView
                    .findViewById(R.id.my_subscriptions_shop_name);
            TextView shopUrlView = (TextView) shopAndStatisticsView
                    .findViewById(R.id.my_subscriptions_shop_url);
            ViewUtils.setVisibility(View.VISIBLE, shopAndStatisticsView, shopNameView, shopUrlView);
            shopNameView.setText(shop.getName());
            // The displayed link text is built from the shop slug. Tapping it opens the in-app
            // shop detail screen rather than a browser.
            String shopSlug = AdTextUtils.buildDataUrl(shop.getSlug());
            shopUrlView.setText(shopSlug);
            shopUrlView.setOnClickListener(v -> openShop(shop, v));
        }
        return isShopBound;
    }

    /**
     * Each of the three counters is shown only when its current-month value is non-null and above
     * zero; otherwise it keeps its layout visibility. For example, views 0, leads 5 and shop
     * visits null show only the leads counter and return true.
     */
    private boolean bindStatistics(final GetAccountStats getAccountStats) {
        boolean isStatisticsBound = false;

        if (getAccountStats != null && !(getAccountStats instanceof GetAccountStats.AccountStatsVoid)) {
            final GetAccountStats.AdViews adViews = getAccountStats.getAdViews();
            TextView viewsValue = (TextView) shopAndStatisticsView.findViewById(R.id.my_subscriptions_views_current_month_count);
            final TextView leadsValue = (TextView) shopAndStatisticsView.findViewById(R.id.my_subscriptions_leads_current_month_count);
            final TextView shopVisitsValue = (TextView) shopAndStatisticsView.findViewById(R.id.my_subscriptions_shop_visits_current_month_count);

            //views.
            if (adViews != null && adViews.getCurrentMonthViews() != null &&
                    adViews.getCurrentMonthViews() > 0) {
                ViewUtils.setVisible(viewsValue, true);
                isStatisticsBound = true;
                setCountText(viewsValue, R.plurals.my_subscriptions_views,
                        adViews.getCurrentMonthViews());
            }
            //leads.
            final GetAccountStats.Leads leads = getAccountStats.getLeads();
            if (leads != null && leads.getCurrentMonthViews() != null &&
                    leads.getCurrentMonthViews() > 0) {
                ViewUtils.setVisible(leadsValue, true);
                isStatisticsBound = true;
                setCountText(leadsValue, R.plurals.my_subscriptions_leads,
                        leads.getCurrentMonthViews());
            }
            //shop_visits.
            final GetAccountStats.ShopVisits shopVisits = getAccountStats.getShopVisits();
            if (shopVisits != null && shopVisits.getCurrentMonthViews() != null &&
                    shopVisits.getCurrentMonthViews() > 0) {
                ViewUtils.setVisible(shopVisitsValue, true);
                isStatisticsBound = true;
                setCountText(shopVisitsValue, R.plurals.my_subscriptions_shop_visits,
                        shopVisits.getCurrentMonthViews());
            }

            // The statistics block and its monthly-activity heading appear only if at least one
            // counter was shown, so a response of all zeros leaves the whole section hidden.
            if (isStatisticsBound) {
                //Show monthly-activity.
                View statisticsMonthlyActivity = shopAndStatisticsView
                        .findViewById(R.id.my_subscriptions_statistics_monthly_activity);

                View statisticsLayout = shopAndStatisticsView
                        .findViewById(R.id.my_subscriptions_statistics_layout);
                //show all.
                ViewUtils.setVisibility(View.VISIBLE, shopAndStatisticsView, statisticsMonthlyActivity,
                        statisticsLayout);
                //Show update date if available.
                if (getAccountStats.getUpdatedAt() != null && !getAccountStats.getUpdatedAt().isEmpty()) {
                    final TextView updatedAt = (TextView) shopAndStatisticsView
                            .findViewById(R.id.my_subscriptions_statistics_updated_at);
                    // The server timestamp is reformatted for display. The updated-at line stays
                    // hidden when the value is null or empty.
                    final String updatedAtString = DateUtils
                            .convertFormat("yyyy-MM-dd'T'HH:mm:ss",
                                    "dd/MM/yyyy, HH:mm a", getAccountStats.getUpdatedAt());
                    updatedAt.setText(getContext().getResources()
                            .getString(R.string.my_subscriptions_last_updated, updatedAtString));
                    ViewUtils.setVisible(updatedAt, true);
                }
            }
        }
        return isStatisticsBound;
    }

    /**
     * A new session can change membership data, so the whole screen is rebuilt and reloaded.
     */
    @Override
    protected void onSessionsChanged(final Session oldSession, final Session newSession) {
        //Show the view matching the session.
        setUpViews();
    }

    /**
     * Calling setContentView again replaces every view, so each call re-resolves all view fields
     * and adds the header to the new ListView.
     */
    public void setUpViews() {
        setTitle(StringResources.getString(R.string.my_subscriptions_actionbar_title));
        setContentView(R.layout.activity_my_subscriptions);
        listView = (ListView) findViewById(R.id.my_subscriptions_list);
        progressBar = (ProgressBar) findViewById(R.id.my_subscriptions_progress_bar);
        becomeMemberLayout = findViewById(R.id.my_subscriptions_become_member_layout);
        View listHeaderView = ThemeUtils.getThemedInflater(getContext(), getLayoutInflater())
                .inflate(R.layout.my_subscriptions_header, listView, false);
        // Added here, before loadAccount leads to setAdapter, because ListView on API levels below
        // 19 rejects addHeaderView after an adapter is set.
        listView.addHeaderView(listHeaderView);
        shopAndStatisticsView = listHeaderView.findViewById(R.id.my_subscriptions_shop_and_statistics);
        expiredLayout = listHeaderView.findViewById(R.id.my_subscriptions_expired_layout);
        //Show progressbar.
        ViewUtils.setVisible(progressBar, true);
        //Executes the api-calls required to populate the view.
        loadAccount();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves a crash-report breadcrumb so that errors on this screen can be traced to it.
        Bugsnag.leaveBreadcrumb("AccountMyMembership");
        //Setup all views required for layout.
        setUpViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked in onResume, so returning to the screen counts as a new page view.
        AnalyticsTracker.trackPageView("AccountMyMembership");
        WebEngageTracker.trackScreen("AccountMyMembership");
    }

    /**
     * Rows are ordered as a section header row at adapter position 0, one row per subscription,
     * and a footer row at the last position. The ListView's own header view sits outside this
     * adapter.
     */
    class SubscriptionAdapter extends BaseAdapter {

        class ViewHolder {
            TextView nameView;
            TextView expiresAtView;
        }

        /**
         * A raw List, so each subscription is cast when its row is bound.
         */
        private final List subscriptions;

        SubscriptionAdapter(final List subscriptions) {
            this.subscriptions = subscriptions;
        }

        /**
         * Both dates are converted up front, although only STARTING_SOON uses startsAt. The
         * default branch covers every status not listed below.
         */
        private void bindExpiry(GetAccountSubscriptions.Subscription subscription,
                TextView expiryView) {
            final String expireAt = DateUtils
                    .convertFormat("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", subscription.getExpireAt());
            final String startsAt = DateUtils
                    .convertFormat("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", subscription.getStartsAt());
            switch (subscription.getStatus()) {
            default:
                expiryView
                        .setText(getContext().getResources()
                                .getString(R.string.my_subscriptions_current, expireAt));
                expiryView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.primary_grey));
                break;
            case STARTING_SOON:
                expiryView.setText(getContext().getResources()
                        .getString(R.string.my_subscriptions_starting_soon, startsAt, expireAt));
                expiryView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.primary_grey));
                break;
            // Only the expiring-soon text uses the danger colour; every other status is grey.
            case EXPIRING_SOON:
                expiryView.setText(getContext().getResources()
                        .getString(R.string.my_subscriptions_expiring_soon, expireAt));
                expiryView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.danger_danger));
                break;
            case EXPIRED:
                expiryView.setText(getContext().getResources()
                        .getString(R.string.my_subscriptions_expired, expireAt));
                expiryView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.primary_grey));
                break;
            }
        }

        @Override
        public int getCount() {
            // Adds the section header row and the footer row. For example, 3 subscriptions give 5
            // rows, and an empty list still gives header plus footer.
            return this.subscriptions.size() + 2;
        }

        @Override
        public Object getItem(final int position) {
            return this.subscriptions.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Row types must stay in the range 0 to 2, matching the values returned by
         * getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            //normal, headers, footer
            return 3;
        }

        @Override
        public int getItemViewType(final int position) {
            // Type 0 is the section header and type 1 is the footer. Everything in between is type
            // 2, a subscription row.
            if (position == 0) {
                return 0;
            } else if (position == getCount() - 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;
            // Header and footer rows are built only when there is no recycled view. ListView
            // passes back only a view of the same type, so a recycled header already has its text.
            if (getItemViewType(position) == 0 && view == null) {
                //Header.
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_section_header, parent, false);
                TextView listHeader = (TextView) view;
                listHeader.setText(StringResources.getString(R.string.my_subscriptions_member_plans));
            } else if (getItemViewType(position) == 1 && view == null) {
                //Footer
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.fragment_user_ads_footer, parent, false);
            } else if (getItemViewType(position) == 2) {
                //Normal.
                if (view == null) {
                    view = LayoutInflater.from(getContext())
                            .inflate(R.layout.my_subscription_list_item, parent, false);
                    // The holder caches the two TextViews in the view's tag, so recycled rows skip
                    // findViewById.
                    holder = new ViewHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.my_subscription_name);
                    holder.expiresAtView = (TextView) view
                            .findViewById(R.id.my_subscription_expires_at);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // ListView hands this adapter positions that already exclude its header view.
                // Subtracting getHeaderViewsCount(), which is 1 here, then skips the section
                // header row. With 3 subscriptions, positions 1 to 3 map to indices 0 to 2.
                final GetAccountSubscriptions.Subscription subscription = (GetAccountSubscriptions.Subscription) subscriptions
                        .get(position - listView.getHeaderViewsCount());
                holder.nameView.setText(
                        String.format("%s %s", subscription.getMembership().getName(), subscription.getLevel()));
                bindExpiry(subscription, holder.expiresAtView);
                // Each branch sets the text colour, clock icon and background, so a recycled row
                // does not keep the other state's colours.
                if (subscription.getStatus().equals(GetAccountSubscriptions.Subscription.Status.EXPIRED)) {
                    holder.nameView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.primary_grey));
                    holder.expiresAtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                            .icon_flat_clock_olivesoap, 0, 0, 0);
                    view.setBackgroundColor(ThemeUtils.getColor(getContext(), R.attr.snow_slush));
                    holder.nameView.setTypeface(holder.nameView.getTypeface());
                } else {
                    holder.nameView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.primary_dark));
                    holder.expiresAtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                            .icon_flat_clock_green, 0, 0, 0);
                    view.setBackgroundColor(ThemeUtils.getColor(getContext(), R.attr.pure_white));
                    holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.BOLD);
                }
            }
            return view;
        }
    }
}
