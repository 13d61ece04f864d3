/*
 * Shows the signed-in account's membership page: a spinner while three account requests (shop,
 * statistics, subscriptions) load together, then one of several layouts chosen from the results.
 * An anonymous function takes one response of each type and passes them to showAccount, which
 * hides the spinner and picks a branch. With no subscriptions a become-member panel is shown.
 * Otherwise a list header holds either an expired notice or the shop and statistics sections, and
 * SubscriptionAdapter fills the list below it. A session change reruns initViews, so the whole
 * screen is rebuilt and reloaded.
 */
package se.bratato.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.g_2;
import com.bikroy.R;

import java.text.DecimalFormat;
import java.util.List;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.ContactSupportActivity;
import se.bratato.analytics.Analytics;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.GetAccountShop;
import se.bratato.api.models.response.GetAccountStats;
import se.bratato.api.models.response.GetAccountSubscriptions;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SimpleShop;
import resources.StringResources;
import se.bratato.shop.ShopDetailActivity;
import date.DateFormatter;
import se.bratato.util.UrlHelper;
import se.bratato.util.ViewHelper;

public class MyMembershipActivity extends BaseActivity {
    /**
     * The progress bar is visible only from initViews until showAccount runs;
     * shopAndStatisticsLayout and expiredLayout live inside the list header, while
     * becomeMemberLayout sits outside the list.
     */
    private ProgressBar progressBar;
    private View becomeMemberLayout;
    private View shopAndStatisticsLayout;
    private ListView listView;
    private View expiredLayout;

    /**
     * Create a new Intent for starting MyMembershipActivity
     * @param context Use context to start new activity
     * @return Return new Intent, to find MyMembershipActivity
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyMembershipActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_2.b("AccountMyMembership");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("AccountMyMembership");
    }

    /**
     * Sets the content view, finds the views, attaches the header and starts loading, so each call
     * rebuilds the screen from scratch.
     */
    public void initViews() {
        setTitle(StringResources.getString(R.string.my_subscriptions_actionbar_title));
        setContentView(R.layout.activity_my_subscriptions);
        progressBar = (ProgressBar) findViewById(R.id.my_subscriptions_progress_bar);
        becomeMemberLayout = findViewById(R.id.my_subscriptions_become_member_layout);
        listView = (ListView) findViewById(R.id.my_subscriptions_list);
        // Inflating with the list as parent but without attaching gives the header the list's
        // layout params before addHeaderView adds it.
        View header = getLayoutInflater().inflate(R.layout.my_subscriptions_header, listView, false);
        listView.addHeaderView(header);
        // These two layouts are looked up in the header, not the activity, because they scroll
        // with the list as its first item.
        shopAndStatisticsLayout = header.findViewById(R.id.my_subscriptions_shop_and_statistics);
        expiredLayout = header.findViewById(R.id.my_subscriptions_expired_layout);
        ViewHelper.setVisible(progressBar, true);
        loadAccountData();
    }

    private void loadAccountData() {
        // The three requests are passed together with a function taking one response of each type;
        // the following callback ignores its result, and errors go to ErrorHandler.
        g.b_2.a(ApiWrapper.getAccountShop(), ApiWrapper.getAccountStatistics(), ApiWrapper.getAccountSubscriptions(),
                new g.c.g_2<GetAccountShop, GetAccountStats, GetAccountSubscriptions, Void>() {
                    @Override
                    public Void a(GetAccountShop getAccountShop, GetAccountStats getAccountStats, GetAccountSubscriptions getAccountSubscriptions) {
                        showAccount(getAccountShop, getAccountStats, getAccountSubscriptions);
                        return null;
                    }
                })
                .a(new g.c.b_2() {
                    @Override
                    public void call(Object result) {
                    }
                }, new ErrorHandler());
    }

    /**
     * Called with all three responses; the spinner is hidden first so it never stays visible
     * whichever branch is taken.
     */
    private void showAccount(GetAccountShop getAccountShop, GetAccountStats getAccountStats, GetAccountSubscriptions getAccountSubscriptions) {
        ViewHelper.setVisible(progressBar, false);

        if (hasSubscriptions(getAccountSubscriptions)) {
            showMembership(getAccountShop, getAccountStats, getAccountSubscriptions);
        } else {
            showBecomeMember();
        }
    }

    /**
     * Only reached with at least one subscription; the header shows either the expired notice or
     * the shop and statistics, and the list of subscriptions is shown in both cases.
     */
    private void showMembership(GetAccountShop getAccountShop, GetAccountStats getAccountStats, GetAccountSubscriptions getAccountSubscriptions) {
        if (allSubscriptionsExpired(getAccountSubscriptions)) {
            showExpiredLayout();
        } else {
            showShopAndStats(getAccountShop, getAccountStats);
        }
        showSubscriptions(getAccountSubscriptions);
    }

    /**
     * Both binders run regardless of each other's result, so the shop can show without statistics
     * and vice versa.
     */
    private void showShopAndStats(GetAccountShop getAccountShop, GetAccountStats getAccountStats) {
        ViewHelper.setVisible((View) listView, true);
        boolean hasShop = bindShop(getAccountShop);
        boolean hasStats = bindStats(getAccountStats);

        // The divider only separates two sections, so it is shown only when both have content.
        if (hasShop && hasStats) {
            ViewHelper.setVisible(shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_shop_and_statistics_divider), true);
        }
    }

    /**
     * Returns whether at least one monthly counter was shown; a null response leaves every
     * statistics view in its layout state and returns false.
     */
    private boolean bindStats(GetAccountStats getAccountStats) {
        boolean hasStats = false;
        if (getAccountStats != null) {
            GetAccountStats.AdViews viewStats = getAccountStats.getAdViews();
            TextView viewCount = (TextView) shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_views_current_month_count);
            TextView leadsCount = (TextView) shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_leads_current_month_count);
            TextView shopVisitsCount = (TextView) shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_shop_visits_current_month_count);
            // Each counter is shown only when its current-month value is non-null and above zero,
            // so a zero count hides that counter.
            if (viewStats != null && viewStats.getCurrentMonthViews() != null && viewStats.getCurrentMonthViews() > 0) {
                ViewHelper.setVisible(viewCount, true);
                setQuantityText(viewCount, R.plurals.my_subscriptions_views, viewStats.getCurrentMonthViews());
                hasStats = true;
            }
            GetAccountStats.Leads leads = getAccountStats.getLeads();
            // Leads and shop visits expose their monthly value through getCurrentMonthViews as
            // well.
            if (leads != null && leads.getCurrentMonthViews() != null && leads.getCurrentMonthViews() > 0) {
                ViewHelper.setVisible(leadsCount, true);
                setQuantityText(leadsCount, R.plurals.my_subscriptions_leads, leads.getCurrentMonthViews());
                hasStats = true;
            }

            GetAccountStats.ShopVisits shopVisits = getAccountStats.getShopVisits();
            if (shopVisits != null && shopVisits.getCurrentMonthViews() != null && shopVisits.getCurrentMonthViews() > 0) {
                ViewHelper.setVisible(shopVisitsCount, true);
                setQuantityText(shopVisitsCount, R.plurals.my_subscriptions_shop_visits, shopVisits.getCurrentMonthViews());
                hasStats = true;
            }

            // The enclosing layout, the monthly-activity heading and the statistics block become
            // visible only when some counter was set.
            if (hasStats) {
                ViewHelper.setVisibility(View.VISIBLE, new View[]{shopAndStatisticsLayout, shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_statistics_monthly_activity),
                        shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_statistics_layout)});
                // The update time is parsed with pattern yyyy-MM-dd'T'HH:mm:ss and rewritten as
                // dd/MM/yyyy, HH:mm a; a null or empty value leaves the line hidden.
                if (getAccountStats.getUpdatedAt() != null && !getAccountStats.getUpdatedAt().isEmpty()) {
                    TextView updatedAtTextView = (TextView) shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_statistics_updated_at);
                    updatedAtTextView.setText(getContext().getResources().getString(R.string.my_subscriptions_last_updated,
                            DateFormatter.reformat("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy, HH:mm a", getAccountStats.getUpdatedAt())));
                    ViewHelper.setVisible(updatedAtTextView, true);
                }
            }
        }
        return hasStats;
    }

    /**
     * Builds two lines: the formatted count, styled with the medium link appearance, then the
     * plural label chosen by the same quantity.
     */
    private void setQuantityText(TextView textView, int pluralsRes, int quantity) {
        // The #,### pattern groups thousands, so 12345 becomes 12,345 under a locale with a comma
        // separator, and 7 stays 7.
        String numberNotLocalized = new DecimalFormat("#,###").format(quantity);
        // The length marks where the number ends; for 12,345 it is 6, so the style covers
        // characters 0 to 6 and the label after the newline stays plain.
        int size = numberNotLocalized.length();
        Spannable textWithNumber = new SpannableString(numberNotLocalized.concat("\n")
                .concat(getContext().getResources().getQuantityString(pluralsRes, quantity)));

        TextAppearanceSpan numberStyle = new TextAppearanceSpan(getContext(), R.style.NewText_Paragraph_Link_Medium_TextMedium);
        textWithNumber.setSpan(numberStyle, 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(textWithNumber);
    }

    /**
     * Replaces the list adapter; the header added in initViews stays above the adapter's rows.
     */
    private void showSubscriptions(GetAccountSubscriptions getAccountSubscriptions) {
        SubscriptionAdapter adapter = new SubscriptionAdapter(getAccountSubscriptions.getSubscriptions());
        listView.setAdapter(adapter);
    }

    /**
     * A shop counts only when the response, its shop and a non-empty name are all present;
     * otherwise nothing is shown and false is returned.
     */
    private boolean bindShop(GetAccountShop getAccountShop) {
        boolean hasShop = false;
        if (getAccountShop != null && getAccountShop.getShop() != null &&
                !getAccountShop.getShop().getName().isEmpty()) {
            hasShop = true;
            // Held in a final local so the click listener below can open the detail screen for
            // this shop.
            final SimpleShop shop = getAccountShop.getShop();
            final TextView shopName = (TextView) shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_shop_name);
            TextView shopUrl = (TextView) shopAndStatisticsLayout.findViewById(R.id.my_subscriptions_shop_url);
            ViewHelper.setVisibility(View.VISIBLE, new View[]{shopAndStatisticsLayout, shopName, shopUrl});
            shopName.setText(shop.getName());
            // The link text is built from the shop slug, and tapping it opens ShopDetailActivity
            // rather than a browser.
            shopUrl.setText(UrlHelper.getShopUrl(shop.getSlug()));
            shopUrl.setOnClickListener( new View.OnClickListener() {
                public void onClick(View view) {
                    startActivity(ShopDetailActivity.createIntent(MyMembershipActivity.this, shop));
                }
            });
        }
        return hasShop;
    }

    /**
     * Shows the expired notice and the list together, and wires its contact link to the support
     * screen.
     */
    private void showExpiredLayout() {
        ViewHelper.setVisibility(View.VISIBLE, new View[]{expiredLayout, listView});
        ((TextView) expiredLayout.findViewById(R.id.my_subscriptions_contact_us)).setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(ContactSupportActivity.createIntent(getContext()));
            }
        });
    }

    /**
     * Returns false on the first subscription whose status is not EXPIRED; an empty list would
     * give true, but this is only called after hasSubscriptions.
     */
    private boolean allSubscriptionsExpired(GetAccountSubscriptions getAccountSubscriptions) {
        for (GetAccountSubscriptions.Subscription s : getAccountSubscriptions.getSubscriptions()) {
            if (!s.getStatus().equals(GetAccountSubscriptions.Subscription.Status.EXPIRED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The learn-more link sends a VIEW intent for the web membership page, so it opens outside the
     * app.
     */
    private void showBecomeMember() {
        ViewHelper.setVisible(becomeMemberLayout, true);
        becomeMemberLayout.findViewById(R.id.my_subscriptions_become_member_learn_more).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(UrlHelper.getWebUrl("/membership"))));
                    }
                });
    }

    /**
     * Decides between the membership view and the become-member panel.
     */
    private boolean hasSubscriptions(GetAccountSubscriptions getAccountSubscriptions) {
        return getAccountSubscriptions.getSubscriptions().size() > 0;
    }

    @Override
    protected void onSessionChanged(Session session, Session session1) {
        initViews();
    }

    /**
     * Lays out a section header at position 0, one row per subscription, then a footer at the last
     * position.
     */
    class SubscriptionAdapter extends BaseAdapter {
        private final List<GetAccountSubscriptions.Subscription> subscriptions;

        SubscriptionAdapter(List<GetAccountSubscriptions.Subscription> subscriptions) {
            this.subscriptions = subscriptions;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        // 0: section header, 1: footer, 2: subscription row
        @Override
        public int getItemViewType(int position) {
            // With 3 subscriptions the count is 5: position 0 is the header, 1 to 3 are rows and 4
            // is the footer.
            if (position == 0) {
                return 0;
            } else if (position == getCount() -1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getCount() {
            // The two extra positions are the section header and the footer around the
            // subscription rows.
            return subscriptions.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return subscriptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Header and footer content never changes, so a recycled view of the same type is
            // returned as is and only a null view is inflated.
            if (getItemViewType(position) == 0 && view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_section_header, parent, false);
                ((TextView) view).setText(StringResources.getString(R.string.my_subscriptions_member_plans));
            } else if (getItemViewType(position) == 1 && view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_ads_footer, parent, false);
            } else if (getItemViewType(position) == 2) {
                ViewHolder holder;
                // The holder stored in the tag saves repeating findViewById when a row view is
                // recycled.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.my_subscription_list_item, parent, false);
                    holder = new ViewHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.my_subscription_name);
                    holder.expiresAtView = (TextView) view.findViewById(R.id.my_subscription_expires_at);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // The list header count is subtracted from the position; with the single header
                // from initViews, position 1 maps to the first subscription.
                GetAccountSubscriptions.Subscription subscription = subscriptions.get(position - listView.getHeaderViewsCount());
                // The row title joins the membership name and the level with a space.
                holder.nameView.setText(String.format("%s %s", subscription.getMembership().getName(), subscription.getLevel()));
                bindExpiry(subscription, holder.expiresAtView);
                // Each branch sets colour, clock icon, background and typeface, so a recycled row
                // does not keep the styling of the subscription it showed before.
                if (subscription.getStatus().equals(GetAccountSubscriptions.Subscription.Status.EXPIRED)) {
                    holder.nameView.setTextColor(getContext().getResources().getColor(R.color.primary_grey));
                    holder.expiresAtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flat_clock_olivesoap, 0, 0, 0);
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.snow_slush));
                    holder.nameView.setTypeface(holder.nameView.getTypeface());
                } else {
                    holder.nameView.setTextColor(getContext().getResources().getColor(R.color.primary_dark));
                    holder.expiresAtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flat_clock_green, 0, 0, 0);
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.pure_white));
                    holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.BOLD);
                }
            }

            return view;
        }

        /**
         * Both dates use the same input pattern and the short dd/MM/yyyy form; the status picks
         * the message and its colour.
         */
        private void bindExpiry(GetAccountSubscriptions.Subscription subscription, TextView expiresAtView) {
            String formattedExpiryAt = DateFormatter.reformat("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", subscription.getExpireAt());
            String formattedStartAt = DateFormatter.reformat("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", subscription.getStartsAt());
            // Only starting-soon text uses the start date, and only expiring-soon text uses the
            // danger colour; any other status falls to the current-membership message.
            switch (subscription.getStatus()) {
                case STARTING_SOON:
                    expiresAtView.setText(getContext().getResources().getString(R.string.my_subscriptions_starting_soon, formattedStartAt, formattedExpiryAt));
                    expiresAtView.setTextColor(android.support.v4.b.a_2.c(getContext(), R.color.primary_grey));
                    break;
                case EXPIRING_SOON:
                    expiresAtView.setText(getContext().getResources().getString(R.string.my_subscriptions_expiring_soon, formattedExpiryAt));
                    expiresAtView.setTextColor(android.support.v4.b.a_2.c(getContext(), R.color.danger_danger));
                    break;
                case EXPIRED:
                    expiresAtView.setText(getContext().getResources().getString(R.string.my_subscriptions_expired, formattedExpiryAt));
                    expiresAtView.setTextColor(android.support.v4.b.a_2.c(getContext(), R.color.primary_grey));
                    break;
                default:
                    expiresAtView.setText(getContext().getResources().getString(R.string.my_subscriptions_current, formattedExpiryAt));
                    expiresAtView.setTextColor(android.support.v4.b.a_2.c(getContext(), R.color.primary_grey));
                    break;
            }
        }

        class ViewHolder {
            TextView nameView;
            TextView expiresAtView;
        }
    }
}
