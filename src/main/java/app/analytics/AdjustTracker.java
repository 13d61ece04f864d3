/*
 * Builds Adjust events for ad interactions, purchases and payments and sends them through the
 * Adjust SDK. Each event token is a string resource: AdEvent maps a constant to its resource id,
 * and the context field resolves it at send time. Simple events go through sendEventToken with no
 * parameters; ad-bound events attach partner parameters taken from the SimpleAd, the category and
 * location registries, the locale flags and the logged-in account. addCategoryAndLocationParams
 * supplies the parent-category and two-level location fields shared by the promotion, listing-fee
 * and payment events. handleOpenUrl is static and forwards deep links with the application-wide
 * context.
 */
package app.analytics;

import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bikroy.R;

import account.AccountManager;
import account.FeatureFlags;

import app.category.CategoryNode;
import app.category.CategoryRegistry;

import app.location.LocationRepository;
import app.location.LocationTree.LocationNode;

import org.json.JSONArray;

import se.bratato.BratatoApplication;
import se.bratato.api.models.response.SimpleAd;

/**
 * Sends ad-related events to Adjust.
 */

public class AdjustTracker {


    /**
     * Used only to resolve event tokens and the market currency from string resources; it is kept
     * exactly as passed to the constructor.
     */
    private final Context context;

    public AdjustTracker(final Context context) {
        this.context = context;
    }

    /**
     * Adds the shared category and location fields: the parent of the ad's category is sent as
     * Category and the ad's own category as Sub Category, while the node resolveById returns for
     * the ad's location is sent as L1 and the ad's own location as L2. The ad's category must be
     * registered with a parent and its location must resolve, since the results are dereferenced
     * without null checks.
     */
    private void addCategoryAndLocationParams(AdjustEvent adjustEvent, SimpleAd simpleAd) {
        CategoryNode category1 = CategoryRegistry.INSTANCE.getCategoryById(simpleAd.getCategory().getId()).getParent();
        LocationNode location1 = LocationRepository.INSTANCE.resolveById(simpleAd.getLocation().getId());
        adjustEvent.addPartnerParameter("Category", category1.getName());
        adjustEvent.addPartnerParameter("Category ID", category1.getId().toString());
        adjustEvent.addPartnerParameter("Category Key", category1.getSlug());
        adjustEvent.addPartnerParameter("L1 Location", location1.getName());
        adjustEvent.addPartnerParameter("L1 Location ID", Integer.toString(location1.getId()));
        adjustEvent.addPartnerParameter("L2 Location", simpleAd.getLocation().getName());
        adjustEvent.addPartnerParameter("L2 Location ID", Integer.toString(simpleAd.getLocation().getId()));
        adjustEvent.addPartnerParameter("Sub Category", simpleAd.getCategory().getName());
        adjustEvent.addPartnerParameter("Sub Category ID", simpleAd.getCategory().getId().toString());

    }

    /**
     * Static, so deep links can be forwarded without a tracker instance; it passes the
     * application-wide context instead of an instance field.
     */
    public static void handleOpenUrl(final Uri deepLinkUri) {
        Adjust.appWillOpenUrl(deepLinkUri, BratatoApplication.appContext);
    }


    /**
     * Sends an event that carries only its token, with no partner parameters.
     */
    private void sendEventToken(String token) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        Adjust.trackEvent(adjustEvent);
    }


    /**
     * Same mapping as the AdWords contact tap: null sends nothing and any unlisted category sends
     * the "other" token.
     */
    public void trackContactTap(String category) {
        if (category == null) {
            return;
        }
        switch (category) {
            case "property":
                sendEventToken(context.getString(R.string.adjust_ad_details_contact_property));
                break;
            case "jobs":
                sendEventToken(context.getString(R.string.adjust_ad_details_contact_jobs));
                break;
            case "vehicles":
                sendEventToken(context.getString(R.string.adjust_ad_details_contact_vehicles));
                break;
            default:
                sendEventToken(context.getString(R.string.adjust_ad_details_contact_other));
                break;
        }
    }

    /**
     * Each constant holds the string resource id of its Adjust event token; the token itself is
     * looked up through the context at send time, so the enum needs no context of its own.
     */
    public enum AdEvent {
        AD_DETAILS_TAP_CALL(R.string.adjust_ad_details_tap_call),
        AD_DETAILS_TAP_NUMBER(R.string.adjust_ad_details_tap_number),
        AD_DETAILS_TAP_EMAIL(R.string.adjust_ad_details_tap_email),
        AD_DETAILS_TAP_SMS(R.string.adjust_ad_details_tap_sms),
        AD_DETAILS_TAP_CHAT(R.string.adjust_ad_details_tap_chat),
        AD_DETAILS_TAP_WHATSAPP(R.string.adjust_ad_details_tap_whatsapp),

        AD_DETAILS_JOB_TAP_APPLY(R.string.adjust_ad_details_job_tap_apply),
        AD_DETAILS_JOB_TAP_APPLY_CALL(R.string.adjust_ad_details_job_tap_apply),
        AD_DETAILS_JOB_TAP_APPLY_DASHBOARD(R.string.adjust_ad_details_job_tap_apply),
        AD_DETAILS_JOB_TAP_WHATSAPP(R.string.adjust_ad_details_job_tap_whatsapp),

        AD_DETAILS_BUY_NOW_TAP_CONTACT_SELLER(R.string.adjust_ad_details_buy_now_tap_contact_seller),
        AD_DETAILS_BUY_NOW_TAP_BUY_NOW(R.string.adjust_ad_details_buy_now_tap_buy_now),
        AD_DETAILS_BUY_NOW_TAP_NUMBER(R.string.adjust_ad_details_buy_now_tap_number),
        AD_DETAILS_BUY_NOW_TAP_EMAIL(R.string.adjust_ad_details_buy_now_tap_email),
        AD_DETAILS_BUY_NOW_TAP_PLACE_ORDER(R.string.adjust_ad_details_buy_now_tap_place_order),
        AD_DETAILS_BUY_NOW_PLACE_ORDER_CONFIRMED(R.string.adjust_ad_details_buy_now_tap_place_order_confirmed),
        AD_DETAILS_BUY_NOW_TAP_CANCEL(R.string.adjust_ad_details_buy_now_tap_cancel),

        CONTACT_SELLER_TAP_CHAT(R.string.adjust_contact_seller_tap_chat),

        AD_POST_TAP(R.string.adjust_ad_post_tap),
        AD_EDIT_SUCCESSFUL_POST(R.string.adjust_ad_edit_successful_post),


        AD_POST_SUCCESSFUL_POST(R.string.adjust_ad_post_successful_post),
        AD_POST_UNIQUE_SELLER_SUCCESSFUL_POST(R.string.adjust_ad_post_unique_sellers_successful_post),
        AD_POST_GENERAL_SUCCESSFUL_POST(R.string.adjust_ad_post_general_successful_post),
        AD_POST_PROPERTY_SUCCESSFUL_POST(R.string.adjust_ad_post_property_successful_post),
        AD_POST_VEHICLE_SUCCESSFUL_POST(R.string.adjust_ad_post_vehicle_successful_post),
        AD_POST_JOBS_SUCCESSFUL_POST(R.string.adjust_ad_post_jobs_successful_post),

        AD_REPLY_SUCCESSFUL_SEND(R.string.adjust_ad_reply_successful_send),
        AD_REPLY_JOB_SUCCESSFUL_SEND(R.string.adjust_ad_reply_job_successful_send),
        UNIQUE_BUYERS(R.string.unique_buyers),
        TOTAL_BUYERS(R.string.adjust_total_buyers),
        NEW_DEVELOPMENT_CALL(R.string.adjust_property_detail_call),
        NEW_DEVELOPMENT_SEND_LEAD(R.string.adjust_property_detail_send_lead),

        PROMOTE_AD_TAP(R.string.adjust_promote_ad_tap),
        PROMOTION_SCREEN_VIEW(R.string.adjust_promote_ad_screen_view),
        PAYMENT_STATUS(R.string.adjust_promote_ad_payment_status),


        AD_POST_TAP_ON_BOARDING(R.string.adjust_ad_post_tap_on_boarding_screen),
        AD_POST_LOGIN(R.string.adjust_ad_post_login),
        AD_POST_CATEGORY_SELECTION(R.string.adjust_ad_post_category_selection),
        AD_POST_POST_AD_FORM(R.string.adjust_ad_post_post_ad_form),

        MY_ADS_PAY_NOW(R.string.adjust_my_ads_pay_now);

        private final int labelResId;

        AdEvent(int labelResId) {
            this.labelResId = labelResId;
        }
    }


    /**
     * Sends the My Ads pay-now event with the shared category and location fields plus ad, price,
     * locale and seller details. A null ad or ad id sends nothing. When isListingFeeEligible is
     * true, listingFeeAmount must be non-null because its toString is called; otherwise the fee is
     * sent as an empty string.
     */
    public void trackListingFeePayment(SimpleAd simpleAd, boolean isListingFeeEligible, Double listingFeeAmount) {
        if (simpleAd == null || simpleAd.getId() == null) {
            return;
        }

        AdEvent event = AdEvent.MY_ADS_PAY_NOW;
        final String token = context.getString(event.labelResId);
        AdjustEvent adjustEvent = new AdjustEvent(token);
        addCategoryAndLocationParams(adjustEvent, simpleAd);
        adjustEvent.addPartnerParameter("Ad ID", simpleAd.getId());
        adjustEvent.addPartnerParameter("Ad Slug", simpleAd.getSlug());
        adjustEvent.addPartnerParameter("Ad Title", simpleAd.getTitle());
        // Yes only when the ad has buy-now options and its features flag buy-now; missing options
        // give No without reading the features.
        adjustEvent.addPartnerParameter("BuyNow Ad", simpleAd.getBuyNowOptions() == null || !simpleAd.getFeatures().isBuyNow() ? "No" : "Yes");
        adjustEvent.addPartnerParameter("Condition", simpleAd.getItemCondition());
        adjustEvent.addPartnerParameter("Currency", AdTrackingUtils.currency());
        adjustEvent.addPartnerParameter("Image URL", AdTrackingUtils.imageUrl(simpleAd));
        adjustEvent.addPartnerParameter("Language", FeatureFlags.INSTANCE.getLocale().toString());
        adjustEvent.addPartnerParameter("Listing Fee Eligible", isListingFeeEligible ? "YES" : "NO");
        adjustEvent.addPartnerParameter("Listing Fee", isListingFeeEligible ? listingFeeAmount.toString() : "");
        adjustEvent.addPartnerParameter("Price", simpleAd.getPriceInNumber());
        adjustEvent.addPartnerParameter("Price Unit", simpleAd.getPriceUnit());
        adjustEvent.addPartnerParameter("Product URL", simpleAd.getUrl());
        adjustEvent.addPartnerParameter("Seller Type", simpleAd.isByPayingMember() ? "Member" : "Private");

        // Logged-out users get an empty UserId rather than the parameter being left out.
        adjustEvent.addPartnerParameter("UserId", AccountManager.INSTANCE.isLoggedIn() ? AccountManager.INSTANCE.getAccountId() : "");
        Adjust.trackEvent(adjustEvent);
    }


    //order confirmed event tracking
    public void trackBuyNowOrderConfirmed(SimpleAd simpleAd, String orderId, double orderTotal) {
        // Sends the order-confirmed event for a buy-now purchase, with the order id both as a
        // parameter and as the Adjust order id and the total as revenue. The ad must be non-null,
        // since it is read without a check.
        AdEvent adSendLead = AdEvent.AD_DETAILS_BUY_NOW_PLACE_ORDER_CONFIRMED;
        final String token = context.getString(adSendLead.labelResId);
        AdjustEvent adjustEvent = new AdjustEvent(token);
        if (AccountManager.INSTANCE.isLoggedIn()) {
            adjustEvent.addPartnerParameter("User ID", AccountManager.INSTANCE.getAccountId());
        }

        // findCategoryById may give null, so the Category and Category ID parameters below become
        // null rather than throwing.
        CategoryNode category = CategoryRegistry.INSTANCE.findCategoryById(simpleAd.getCategory().getId());

        adjustEvent.addPartnerParameter("Category", category == null ? null : category.getType().getVertical());
        adjustEvent.addPartnerParameter("Sub Category", simpleAd.getCategory().getName());
        adjustEvent.addPartnerParameter("Product ID", simpleAd.getId());
        adjustEvent.addPartnerParameter("Price", simpleAd.getPriceInNumber());
        adjustEvent.addPartnerParameter("Order ID", orderId);
        adjustEvent.addPartnerParameter("Currency", simpleAd.getCurrency());
        adjustEvent.addPartnerParameter("Ad Title", simpleAd.getTitle());
        adjustEvent.addPartnerParameter("Ad ID", simpleAd.getId());
        adjustEvent.addPartnerParameter("Category ID", category != null ? String.valueOf(category.getId()) : null);
        adjustEvent.addPartnerParameter("Sub Category ID", String.valueOf(simpleAd.getCategory().getId()));
        adjustEvent.addPartnerParameter("Content Type", "Product");
        adjustEvent.addPartnerParameter("Shop Name", simpleAd.hasShop() ? simpleAd.getShop().getName() : "");
        adjustEvent.setOrderId(orderId);
        // Revenue is tagged with the market currency resource, while the Currency parameter above
        // is the ad's own currency.
        adjustEvent.setRevenue(orderTotal, context.getString(R.string.market_currency));

        Adjust.trackEvent(adjustEvent);
    }


    /**
     * Sends a parameter-free event for any constant.
     */
    public void trackEvent(AdEvent adEvent) {
        sendEventToken(context.getString(adEvent.labelResId));
    }

    /**
     * Sends the event with partner parameters chosen by the constant: the place-order, buyer,
     * ad-post and promotion groups each attach their own set, and any other constant is still sent
     * with no parameters. A null ad falls back to a parameter-free trackEvent.
     */
    public void trackAdEvent(final AdEvent adEvent, final SimpleAd simpleAd) {

        if (simpleAd == null) {
            trackEvent(adEvent);
            return;
        }

        String registeredEventLabel = context.getString(adEvent.labelResId);

        // May be null; each case below substitutes null or an empty vertical instead of
        // dereferencing it.
        CategoryNode category = CategoryRegistry.INSTANCE.findCategoryById(simpleAd.getCategory().getId());
        AdjustEvent adjustEvent = new AdjustEvent(registeredEventLabel);
        String vertical;

        switch (adEvent) {

            // Place-order taps send the same product fields as the confirmed-order event, but with
            // no order id or revenue.
            case AD_DETAILS_BUY_NOW_TAP_PLACE_ORDER:
                if (AccountManager.INSTANCE.isLoggedIn()) {
                    adjustEvent.addPartnerParameter("User ID", AccountManager.INSTANCE.getAccountId());
                }
                adjustEvent.addPartnerParameter("Category", category == null ? null : category.getType().getVertical());
                adjustEvent.addPartnerParameter("Sub Category", simpleAd.getCategory().getName());
                adjustEvent.addPartnerParameter("Product ID", simpleAd.getId());
                adjustEvent.addPartnerParameter("Price", simpleAd.getPriceInNumber());
                adjustEvent.addPartnerParameter("Currency", simpleAd.getCurrency());
                adjustEvent.addPartnerParameter("Ad Title", simpleAd.getTitle());
                adjustEvent.addPartnerParameter("Ad ID", simpleAd.getId());
                adjustEvent.addPartnerParameter("Category ID", category != null ? String.valueOf(category.getId()) : null);
                adjustEvent.addPartnerParameter("Sub Category ID", String.valueOf(simpleAd.getCategory().getId()));
                adjustEvent.addPartnerParameter("Content Type", "Product");
                adjustEvent.addPartnerParameter("Shop Name", simpleAd.hasShop() ? simpleAd.getShop().getName() : "");
                break;

            // Unique and total buyer events share one parameter set, including the location name
            // resolved from the ad's location and whether the seller opted into buy-now.
            case UNIQUE_BUYERS:
            case TOTAL_BUYERS:
                adjustEvent.addPartnerParameter("Content Type:", "Product");
                adjustEvent.addPartnerParameter("Category", category == null ? null : category.getType().getVertical());
                adjustEvent.addPartnerParameter("Sub Category", simpleAd.getCategory().getName());
                adjustEvent.addPartnerParameter("Product ID", simpleAd.getId());
                adjustEvent.addPartnerParameter("Location", LocationRepository.INSTANCE.resolveById(simpleAd.getLocation().getId()).getName());
                adjustEvent.addPartnerParameter("Sub Location", simpleAd.getLocation().getName());
                adjustEvent.addPartnerParameter("Buy Now Option", simpleAd.getBuyNowOptions() != null && simpleAd.getBuyNowOptions().getOptIn() ? "1" : "0");
                adjustEvent.addPartnerParameter("Price", simpleAd.getPriceInNumber());
                adjustEvent.addPartnerParameter("Currency", simpleAd.getCurrency());
                adjustEvent.addPartnerParameter("Ad Title", simpleAd.getTitle());
                adjustEvent.addPartnerParameter("Category ID", category != null ? String.valueOf(category.getId()) : null);
                adjustEvent.addPartnerParameter("Sub Category ID", String.valueOf(simpleAd.getCategory().getId()));
                adjustEvent.addPartnerParameter("Shop Name", simpleAd.hasShop() ? simpleAd.getShop().getName() : "");
                adjustEvent.addPartnerParameter("Seller_Type", simpleAd.isByPayingMember() ? "Member" : "Private");
                break;


            // The general post event also triggers exactly one vertical-specific post event. That
            // nested call runs before the outer Adjust.trackEvent at the end, so the vertical
            // event is sent first. A null category gives an empty vertical and therefore the
            // general-post event.
            case AD_POST_SUCCESSFUL_POST:
                vertical = category == null ? "" : category.getType().getVertical();
                adjustEvent.addPartnerParameter("Content Type:", "Product");
                adjustEvent.addPartnerParameter("Category", vertical);
                adjustEvent.addPartnerParameter("Sub Category", simpleAd.getCategory().getName());
                adjustEvent.addPartnerParameter("Product ID", simpleAd.getId());
                adjustEvent.addPartnerParameter("Location", LocationRepository.INSTANCE.resolveById(simpleAd.getLocation().getId()).getName());
                adjustEvent.addPartnerParameter("Sub Location", simpleAd.getLocation().getName());
                adjustEvent.addPartnerParameter("Buy Now Option", simpleAd.getBuyNowOptions() != null && simpleAd.getBuyNowOptions().getOptIn() ? "1" : "0");

                adjustEvent.addPartnerParameter("Category ID", category != null ? String.valueOf(category.getId()) : null);
                adjustEvent.addPartnerParameter("Sub Category ID", String.valueOf(simpleAd.getCategory().getId()));
                // Resolves the ad's location again and sends the resulting node's id as L1, next
                // to the ad's own location id as L2.
                adjustEvent.addPartnerParameter("L1 Location ID", String.valueOf(LocationRepository.INSTANCE.resolveById(simpleAd.getLocation().getId()).getId()));
                adjustEvent.addPartnerParameter("L2 Location ID", String.valueOf(simpleAd.getLocation().getId()));

                // 1 only when listing fees are enabled for the ad and it has listing-fee options.
                adjustEvent.addPartnerParameter("Listing Fee Eligiblity", simpleAd.getFeatures().isListingFee() && simpleAd.getListingFeeOptions() != null ? "1" : "0");

                // Example: vertical "jobs_v2" selects AD_POST_JOBS_SUCCESSFUL_POST, "property" the
                // property event, and "" or any unlisted vertical the general one. The nested call
                // lands in the case group below, which does not recurse again.
                if (vertical.equals("property")) {
                    trackAdEvent(AdEvent.AD_POST_PROPERTY_SUCCESSFUL_POST, simpleAd);
                } else if (vertical.equals("vehicles")) {
                    trackAdEvent(AdEvent.AD_POST_VEHICLE_SUCCESSFUL_POST, simpleAd);
                } else if (vertical.equals("jobs") || vertical.equals("jobs_v2") || vertical.equals("overseas_jobs")) {
                    trackAdEvent(AdEvent.AD_POST_JOBS_SUCCESSFUL_POST, simpleAd);
                } else {
                    trackAdEvent(AdEvent.AD_POST_GENERAL_SUCCESSFUL_POST, simpleAd);
                }
                break;


            // Handles the vertical-specific post events, whether reached from the general post
            // case or called directly. Category here comes from the registry's getVerticalFor on
            // the ad's category id, not from the looked-up node, and no product id is added.
            case AD_POST_GENERAL_SUCCESSFUL_POST:
            case AD_POST_PROPERTY_SUCCESSFUL_POST:
            case AD_POST_VEHICLE_SUCCESSFUL_POST:
            case AD_POST_JOBS_SUCCESSFUL_POST:
            case AD_POST_UNIQUE_SELLER_SUCCESSFUL_POST:
                adjustEvent.addPartnerParameter("Content Type:", "Product");
                adjustEvent.addPartnerParameter("Category", CategoryRegistry.INSTANCE.getVerticalFor(simpleAd.getCategory().getId()));
                adjustEvent.addPartnerParameter("Sub Category", simpleAd.getCategory().getName());
                adjustEvent.addPartnerParameter("Location", LocationRepository.INSTANCE.resolveById(simpleAd.getLocation().getId()).getName());
                adjustEvent.addPartnerParameter("Sub Location", simpleAd.getLocation().getName());
                adjustEvent.addPartnerParameter("Buy Now Option", simpleAd.getBuyNowOptions() != null && simpleAd.getBuyNowOptions().getOptIn() ? "1" : "0");

                adjustEvent.addPartnerParameter("Category ID", category != null ? String.valueOf(category.getId()) : null);
                adjustEvent.addPartnerParameter("Sub Category ID", String.valueOf(simpleAd.getCategory().getId()));
                adjustEvent.addPartnerParameter("L1 Location ID", String.valueOf(LocationRepository.INSTANCE.resolveById(simpleAd.getLocation().getId()).getId()));
                adjustEvent.addPartnerParameter("L2 Location ID", String.valueOf(simpleAd.getLocation().getId()));

                adjustEvent.addPartnerParameter("Listing Fee Eligiblity", simpleAd.getFeatures().isListingFee() && simpleAd.getListingFeeOptions() != null ? "1" : "0");

                break;

            // Promotion screen view and promote tap send ad identity, login state and the buy-now
            // flag together with the shared category and location fields, so they need a
            // registered category with a parent.
            case PROMOTION_SCREEN_VIEW:
            case PROMOTE_AD_TAP:
                adjustEvent.addPartnerParameter("Content Type:", "Product");
                adjustEvent.addPartnerParameter("Ad ID", simpleAd.getId());
                adjustEvent.addPartnerParameter("Ad Poster Logged In", AccountManager.INSTANCE.isLoggedIn() ? "Yes" : "No");
                adjustEvent.addPartnerParameter("Ad Title", simpleAd.getTitle());
                adjustEvent.addPartnerParameter("BuyNow Ad", simpleAd.getBuyNowOptions() == null || !simpleAd.getFeatures().isBuyNow() ? "No" : "Yes");
                addCategoryAndLocationParams(adjustEvent, simpleAd);

                adjustEvent.addPartnerParameter("Language", FeatureFlags.INSTANCE.getLocale().toString());
                adjustEvent.addPartnerParameter("Price", simpleAd.getPriceInNumber());
                adjustEvent.addPartnerParameter("Currency", AdTrackingUtils.currency());

                break;
        }

        // Runs for every constant, including those with no case, so unmatched events go out with
        // only their token.
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Sends the payment-status event with the shared category and location fields, payment flow,
     * method, status and transaction id, and the total as revenue in the market currency. A null
     * ad sends nothing; products must be non-null, since its JSON text is sent as Payment Product.
     */
    public void trackPayment(SimpleAd simpleAd, String status, JSONArray products, boolean isAdPost, double totalPrice, String paymentMethod, String transactionId) {


        if (simpleAd == null) {
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(context.getString(AdEvent.PAYMENT_STATUS.labelResId));
        addCategoryAndLocationParams(adjustEvent, simpleAd);
        adjustEvent.addPartnerParameter("Content Type:", "Product");
        adjustEvent.addPartnerParameter("Ad ID", simpleAd.getId());
        adjustEvent.addPartnerParameter("Ad account ID", simpleAd.getAccount().getId());
        adjustEvent.addPartnerParameter("Language", FeatureFlags.INSTANCE.getLocale().toString());
        adjustEvent.addPartnerParameter("Currency", AdTrackingUtils.currency());
        // isAdPost separates payment made while posting an ad from payment for a promotion.
        adjustEvent.addPartnerParameter("Payment Flow", isAdPost ? "PostAd" : "Promotion");
        adjustEvent.addPartnerParameter("Payment method", paymentMethod);
        adjustEvent.addPartnerParameter("Payment Product", products.toString());
        adjustEvent.addPartnerParameter("Payment Status", status);
        adjustEvent.setRevenue(totalPrice, context.getString(R.string.market_currency));

        adjustEvent.addPartnerParameter("Seller Type", simpleAd.isByPayingMember() ? "Member" : "Private");
        adjustEvent.addPartnerParameter("Transaction ID", transactionId);
        // Empty when logged out, so the parameter is always present.
        adjustEvent.addPartnerParameter("User ID", AccountManager.INSTANCE.isLoggedIn() ? AccountManager.INSTANCE.getAccountId() : "");
        Adjust.trackEvent(adjustEvent);
    }

}
