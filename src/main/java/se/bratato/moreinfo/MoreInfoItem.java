/*
 * Lists the entries that can appear on the more-info screen. Each entry carries a drawable icon
 * and supplies its own title, body text and action when opened. The declaration order is the
 * display order, because the adapter builds its rows from values(). Titles and texts are fetched
 * from string resources on every call, and many fill a "market" placeholder with the market's
 * name. The actions open in one of three ways: an in-app activity, a web view of a URL from
 * AdTextUtils, or a URL handed to UrlLauncher.
 */
package se.bratato.moreinfo;

import android.content.Context;

import com.bikroy.R;

import se.bratato.activity.BannerActivity;
import se.bratato.activity.BuyNowActivity;
import se.bratato.activity.DebugInfoActivity;
import se.bratato.activity.LicensesActivity;
import se.bratato.activity.MarketActivity;
import se.bratato.activity.MembershipActivity;
import se.bratato.activity.WebViewActivity;

import resources.StringResources;

import app.common.ui.AdTextUtils;
import app.common.ui.UrlLauncher;

/**
 * Defines the different types of items that shows up in the more info view.
 */
enum MoreInfoItem {

    /**
     * The membership title and text both fill the "market" placeholder with the market string.
     * Opening it starts the membership screen.
     */
    MEMBERSHIP(R.drawable.icon_shop_medium) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_membership_text, "market", StringResources.getString(R.string.market));
        }
        @Override
        String getTitle() {
            return StringResources.getFormattedString(R.string.more_info_membership_title, "market", StringResources.getString(R.string.market));
        }
        @Override
        void open(final Context context) {
            context.startActivity(MembershipActivity.createIntent(context));
        }
    },
    /**
     * MoreInfoAdapter leaves this entry out unless the BUY_NOW promo variant is enabled.
     */
    BUY_NOW(R.drawable.icon_secure) {
        @Override
        String getText() {
            return StringResources.getString(R.string.more_info_buy_now_text);
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_buy_now_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(BuyNowActivity.createIntent(context));
        }
    },
    /**
     * Only the text fills the "market" placeholder; the title is a plain string.
     */
    BANNER(R.drawable.icon_advertisement_medium) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_banner_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_banner_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(BannerActivity.createIntent(context));
        }
    },
    /**
     * The web view is titled with this entry's own getTitle(). That title is read at click time,
     * so it follows the current locale.
     */
    BOOST_AD(R.drawable.icon_boost_ad) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_boost_ad_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_boost_ad_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(WebViewActivity.createIntent(context, getTitle(), AdTextUtils.getBoostAdUrl()));
        }
    },
    /**
     * Both strings are plain; the page URL comes from AdTextUtils.getContactUrl().
     */
    CONTACT(R.drawable.icon_envelope_medium) {
        @Override
        String getText() {
            return StringResources.getString(R.string.more_info_contact_text);
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_contact_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(WebViewActivity.createIntent(context, getTitle(), AdTextUtils.getContactUrl()));
        }
    },
    /**
     * Both the title and the text fill the "market" placeholder, and opening it starts the market
     * screen.
     */
    MARKET(R.drawable.icon_logo_medium) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_market_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getFormattedString(R.string.more_info_market_title, "market", StringResources.getString(R.string.market));
        }

        @Override
        void open(final Context context) {
            context.startActivity(MarketActivity.createIntent(context));
        }
    },
    /**
     * Unlike the other web-view entries, this one calls createIntentWithToolbar and passes a null
     * title, the terms URL and false.
     */
    TERMS(R.drawable.icon_terms_medium) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_terms_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_terms_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(WebViewActivity.createIntentWithToolbar(context, null, AdTextUtils.getTermsUrl(), false));
        }
    },
    /**
     * Opens the privacy policy URL in a web view titled with this entry's title.
     */
    PRIVACY(R.drawable.icon_privacy_medium) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_privacy_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_privacy_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(WebViewActivity.createIntent(context, getTitle(), AdTextUtils.getPrivacyPolicyUrl()));
        }
    },
    /**
     * Both strings are plain, and opening it starts the licenses screen.
     */
    LICENSES(R.drawable.icon_licenses_medium) {
        @Override
        String getText() {
            return StringResources.getString(R.string.more_info_licenses_text);
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_licenses_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(LicensesActivity.createIntent(context));
        }
    },
    /**
     * The URL is itself a string resource, read when the entry is opened. It is handed to
     * UrlLauncher instead of a web view activity.
     */
    PROPERTY_GUIDES(R.drawable.icon_property_guides) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_property_guides_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_property_guides_title);
        }

        @Override
        void open(final Context context) {
            UrlLauncher.launch(context, StringResources.getString(R.string.property_guides_url));
        }
    },
    /**
     * The text fills two placeholders, "market" and "country", each from its own string resource.
     * The URL comes from AdTextUtils, which needs the context.
     */
    MOTOR_GUIDES(R.drawable.icon_motor_guide) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_motor_guides_text, "market", StringResources.getString(R.string.market), "country", StringResources.getString(R.string.market_country));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_motor_guides_title);
        }

        @Override
        void open(final Context context) {
            UrlLauncher.launch(context, AdTextUtils.getMotorGuidesUrl(context));
        }
    },
    /**
     * Like the property guides entry, the blog URL is read from a string resource when the entry
     * is opened and given to UrlLauncher.
     */
    OFFICIAL_BLOG(R.drawable.icon_official_blog) {
        @Override
        String getText() {
            return StringResources.getFormattedString(R.string.more_info_official_blog_text, "market", StringResources.getString(R.string.market));
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_official_blog_title);
        }

        @Override
        void open(final Context context) {
            UrlLauncher.launch(context, StringResources.getString(R.string.official_blog_url));
        }
    },
    /**
     * MoreInfoAdapter always removes this entry, so it never shows in that list.
     */
    DEBUG_INFO(R.drawable.icon_danger_danger_medium) {
        @Override
        String getText() {
            return StringResources.getString(R.string.more_info_debug_text);
        }

        @Override
        String getTitle() {
            return StringResources.getString(R.string.more_info_debug_title);
        }

        @Override
        void open(final Context context) {
            context.startActivity(DebugInfoActivity.createIntent(context));
        }
    };

    /**
     * A drawable resource id that the adapter sets as the row's icon.
     */
    final int iconRes;

    MoreInfoItem(final int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Each constant overrides all three abstract methods, so adding a constant means writing its
     * text, title and action.
     */
    abstract String getText();

    abstract String getTitle();

    abstract void open(final Context context);

}
