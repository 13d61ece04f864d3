/*
 * Builds analytics events and user profile attributes for the WebEngage SDK from ads, shops,
 * accounts and payments. Public static methods fill a HashMap of property names to values and pass
 * it to WebEngage.get().analytics().track under the event's display name, while the user methods
 * write to WebEngage.get().user() instead. Ad events go through trackAdEventFull, which merges
 * category and location fields from categoryProperties and locationProperties first, then
 * per-event ad fields, then caller attributes and EventParam values, so later steps overwrite
 * earlier keys. The nested enums hold the literal keys and values sent to the SDK. Some ad events
 * also update user profile attributes, such as the last reply category and dates.
 */
package app.analytics;

import com.bikroy.R;
import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import account.AccountManager;

import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.location.LocationRepository;
import app.location.LocationTree;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import resources.StringResources;

import org.json.JSONArray;
import org.json.JSONException;

import se.bratato.api.models.response.Account;
import se.bratato.api.models.response.Ad;
import se.bratato.api.models.response.Images;
import se.bratato.api.models.response.Login;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleShop;

/**
 * Holds only static members and nested enums, so it is used through the class name rather than
 * through instances.
 */
public abstract class WebEngageTracker {

    /**
     * Returns the value of the first property whose key equals "brand" ignoring case, and only for
     * full Ad objects; a plain SimpleAd, or an Ad without such a key, gives an empty string.
     */
    private static String extractBrand(SimpleAd ad) {
        if (ad instanceof Ad) {
            for (SimpleAd.PropertyItem property : ((Ad) ad).getProperties()) {
                if (property.hasKey() && property.getKey().equalsIgnoreCase("brand")) {
                    return property.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Maps a category id to Category fields and, when the id points at a node without a type, Sub
     * Category fields as well. A null or 0 id, or an id the registry does not know, yields an
     * empty map, so callers can putAll the result without checks.
     */
    private static Map categoryProperties(Integer categoryId) {
        final Map properties = new HashMap();

        if (categoryId == null || categoryId == 0) return properties;

        CategoryRegistry registry = CategoryRegistry.INSTANCE;

        CategoryNode category = registry.getCategoryById(categoryId);
        CategoryNode subCategory = null;

        if (category != null) {
            // Nodes without a type are sub categories; resolve the category they belong to
            if (!category.hasType()) {
                subCategory = category;
                category = registry.findCategoryById(categoryId);
            }
        }

        // Skipped when the id is unknown or the parent lookup returned null; in the latter case
        // the sub category fields below are still added on their own.
        if (category != null) {

            String vertical = category.getType().getVertical();

            properties.put("Category", category.getName());
            properties.put("Category ID", category.getId());
            properties.put("Category Key", vertical);

            // The three job verticals get a synthetic sub category built from the vertical, e.g.
            // "jobs" gives "L2 - jobs" with the category's own id. It is written before the block
            // below, so a real sub category, when present, overwrites both keys.
            if (vertical.equals("jobs") || vertical.equals("jobs_v2") || vertical.equals("overseas_jobs")) {
                properties.put("Sub Category", "L2 - " + vertical);
                properties.put("Sub Category ID", category.getId());
            }

        }

        // Set only when the original id was a typeless node; this branch also adds that node's
        // slug under "Sub Category key".
        if (subCategory != null) {
            properties.put("Sub Category", subCategory.getName());
            properties.put("Sub Category ID", subCategory.getId());
            properties.put("Sub Category key", subCategory.getSlug());
        }

        return properties;
    }

    private static java.util.Date currentTimestamp() {
        // Round-trips the current time through the format, dropping milliseconds
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        String now = df.format(new Date());

        try {
            return df.parse(now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upper-cases the text before the first underscore: "post_ad" gives "POST" and "ad" gives
     * "AD". A lone "_" splits into an empty array and gives null, and a null value throws
     * NullPointerException.
     */
    public static String firstSegmentUpper(String value) {
        String[] split = value.split("_");
        return split.length > 0 ? split[0].toUpperCase() : null;
    }

    /**
     * A null id gives an empty map, and id 0 stands for all locations. Any other id is looked up
     * in LocationRepository, and an unknown id also gives an empty map.
     */
    private static Map locationProperties(Integer locationId) {
        final Map properties = new HashMap();

        if (locationId == null) return properties;
        if (locationId == 0) {
            properties.put("L1 Location", "All Locations");
            properties.put("L1 Location ID", 0);
            return properties;
        }

        LocationTree.LocationNode node = LocationRepository.INSTANCE.getLocationById(locationId);

        if (node != null) {
            LocationTree.LocationNode parent = node.getParent();
            // A node whose parent is missing or has id 0 counts as top level. For example, id 12
            // under parent 3 gives L1 = 3 and L2 = 12, while id 3 directly under the root gives
            // only L1 = 3.
            if (parent != null && parent.getId() != 0) {
                properties.put("L1 Location", parent.getName());
                properties.put("L1 Location ID", parent.getId());
                properties.put("L2 Location", node.getName());
                properties.put("L2 Location ID", node.getId());
            } else {
                properties.put("L1 Location", node.getName());
                properties.put("L1 Location ID", node.getId());
            }
        }

        return properties;
    }

    public static void trackEvent(AnalyticsEvent event) {
        // Sends only the event's display name, with no properties.
        WebEngage.get().analytics().track(event.name);
    }

    public static void trackEventWithAttribute(AnalyticsEvent event, EventAttribute attribute) {
        Analytics analytics = WebEngage.get().analytics();
        Map attributes = new HashMap();
        // A null attribute still sends the event, with an empty property map.
        if(attribute != null) {
            attributes.put(attribute.name, attribute.value);
        }
        analytics.track(event.name, attributes);
    }

    public static void trackAdEvent(AnalyticsEvent event, Integer categoryId, Integer locationId, SimpleAd ad) {
        // Shorthand for trackAdEventFull with no extra attributes or params.
        trackAdEventFull(event, categoryId, locationId, ad, null, null);
    }

    public static void trackAdEventWithAttributes(
        AnalyticsEvent event, Integer categoryId, Integer locationId, SimpleAd ad, List attributes
    ) {
        // Same path as trackAdEvent, adding the given EventAttribute list after the ad fields.
        trackAdEventFull(event, categoryId, locationId, ad, attributes, null);
    }

    /**
     * Central path for ad events. Category and location fields from the arguments go in first,
     * then event-specific ad fields, then each EventAttribute, then each EventParam entry; every
     * step uses put, so a later step replaces an earlier value under the same key. Events without
     * a case below are sent with only the generic and caller-supplied properties. Every case in
     * the second switch except POST_AD_PAGE reads ad, so ad must be non-null for those events.
     */
    public static void trackAdEventFull(AnalyticsEvent event, Integer categoryId, Integer locationId, SimpleAd ad, List attributes, Map extraParams) {
        Map properties = new HashMap();

        properties.putAll(categoryProperties(categoryId));
        properties.putAll(locationProperties(locationId));

        switch (event) {
            case CATEGORY_VIEWED:
                // A category view for id 0 is dropped: the method returns before anything is
                // tracked.
                if (categoryId == 0) {
                    return;
                }
                properties.put("Language", AdTrackingUtils.marketCode());
                break;
        }

        switch (event) {
            case PROMOTION_PAGE_VIEWED:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put("Ad Poster Logged In", AccountManager.INSTANCE.isLoggedIn()? "Yes" : "No");
                // "Yes" only when buy-now options exist and the features flag is set; otherwise
                // "No".
                properties.put("BuyNow Ad", (ad.getBuyNowOptions() != null && ad.getFeatures().isBuyNow()) ? "Yes" : "No");
                properties.put("Language", AdTrackingUtils.marketCode());
                properties.put("Price", AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                // The price unit here comes from AdTrackingUtils.currency, while PROMOTE_AD below
                // takes it from the ad itself.
                properties.put("Price Unit", AdTrackingUtils.currency());
                properties.put("Product URL", ad.getUrl());
                properties.put("Shop Name", ad.hasShop()? ad.getShop().getName() : "");
                properties.put("Property Type", AdTrackingUtils.adTypeLabel(ad.getType()));
                properties.put("Image URL", AdTrackingUtils.imageUrl(ad));
                properties.put("Brand", extractBrand(ad));
                break;
            case PROMOTE_AD:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put("Ad Poster Logged In", AccountManager.INSTANCE.isLoggedIn()? "Yes" : "No");
                properties.put("BuyNow Ad", (ad.getBuyNowOptions() != null && ad.getFeatures().isBuyNow()) ? "Yes" : "No");
                properties.put("Language", AdTrackingUtils.marketCode());
                properties.put("Price", AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                properties.put("Price Unit", ad.getCurrency());
                break;

            // Besides the event, this case stores the reply's category vertical and the current
            // time on the user profile. Property labels are matched exactly by the String switch,
            // and a later property with the same label replaces an earlier one.
            case REPLY:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put(EventParam.PRICE.getName(), AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                properties.put("Language", AdTrackingUtils.marketCode());
                if (ad.hasShop()) {
                    properties.put("Shop Name", ad.getShop().getName());
                    properties.put("Seller ID", ad.getShop().getId());
                }
                properties.put("Seller Type", ad.isByPayingMember() ? "Member" : "Private Seller");
                if (ad.getFeatures() != null && ad.getFeatures().isBuyNow())
                    properties.put("BuyNow Ad", "BuyNow Eligible");
                final Images images = ad.getImages();
                if (images != null) {
                    String imageUrl = ImageUrlBuilder.create(images.getBaseUri(), images.getFirstId()).build(ImageSize.DETAILS);
                    properties.put("Image URL", imageUrl);
                }
                for (SimpleAd.PropertyItem property : ad.getProperties()) {
                    switch (property.getLabel()) {
                        case "Brand":
                            properties.put("Brand", property.getValue());
                            break;
                        case "Business Function":
                            properties.put("Job - Function", property.getValue());
                            break;
                        case "Industry":
                            properties.put("Job - Industry", property.getValue());
                            break;
                    }
                }
                // Stores the vertical of the category found by findCategoryById as the last reply
                // category; nothing is stored when categoryId is null.
                if (categoryId != null) {
                    CategoryNode node = CategoryRegistry.INSTANCE.findCategoryById(categoryId);
                    setUserStringAttribute(UserProfileAttribute.LAST_REPLY_CATEGORY, node.getType().getVertical());
                }
                setUserDateAttribute(UserProfileAttribute.REPLY_DATE, currentTimestamp());
                break;

            // Same ad fields as REPLY minus seller type and id, with the image URL from
            // AdTrackingUtils.imageUrl and no profile updates.
            case PRODUCT_VIEWED:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put(EventParam.PRICE.getName(), AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                properties.put("Language", AdTrackingUtils.marketCode());
                if (ad.hasShop()) {
                    properties.put("Shop Name", ad.getShop().getName());
                }
                if (ad.getFeatures() != null && ad.getFeatures().isBuyNow())
                    properties.put("BuyNow Ad", "BuyNow Eligible");
                properties.put("Image URL", AdTrackingUtils.imageUrl(ad));
                for (SimpleAd.PropertyItem property : ad.getProperties()) {
                    switch (property.getLabel()) {
                        case "Brand":
                            properties.put("Brand", property.getValue());
                            break;
                        case "Business Function":
                            properties.put("Job - Function", property.getValue());
                            break;
                        case "Industry":
                            properties.put("Job - Industry", property.getValue());
                            break;
                    }
                }
                break;

            // Maps only job-specific labels; no price, language or image is added for this event.
            case APPLY_JOB_SUBMITTED:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                for (SimpleAd.PropertyItem property : ad.getProperties()) {
                    switch (property.getLabel()) {
                        case "Job type":
                            properties.put("Job - Type", property.getValue());
                            break;
                        case "Business Function":
                            properties.put("Job - Function", property.getValue());
                            break;
                        case "Salary (per month)":
                            properties.put("Salary", property.getValue());
                            break;
                        case "Industry":
                            properties.put("Job - Industry", property.getValue());
                            break;
                    }
                }
                break;

            case AD_FAVOURITE:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put(EventParam.PRICE.getName(), AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                break;

            // Adds the status key, seller type, listing fee eligibility and the first property
            // labelled "Condition", breaking at that first match. It also stores the upload
            // category vertical and the upload time on the user profile.
            case AD_POSTED:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put("Ad Slug", ad.getSlug());
                properties.put(EventParam.PRICE.getName(), AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                properties.put("Image URL", AdTrackingUtils.imageUrl(ad));
                properties.put("Ad Status", ad.getStatus().getKey());
                properties.put("Seller Type", ad.isByPayingMember() ? "Member" : "Private");
                if (ad.getFeatures().isListingFee()) {
                    properties.put("Listing Fee Eligible", "Eligible");
                } else {
                    properties.put("Listing Fee Eligible", "Not Eligible");
                }
                for (SimpleAd.PropertyItem property : ad.getProperties()) {
                    if (property.getLabel().equals("Condition")) {
                        properties.put("Condition", property.getValue());
                        break;
                    }
                }
                if (categoryId != null) {
                    CategoryNode node = CategoryRegistry.INSTANCE.findCategoryById(categoryId);
                    setUserStringAttribute(UserProfileAttribute.LAST_AD_UPLOAD_CATEGORY, node.getType().getVertical());
                }
                setUserDateAttribute(UserProfileAttribute.AD_UPLOAD_DATE, currentTimestamp());
                break;

            // Sends only title, id and shop name, and stores the order time on the user profile.
            case BUY_NOW_ORDER_PLACED:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                if (ad.hasShop()) {
                    properties.put("Shop Name", ad.getShop().getName());
                }
                setUserDateAttribute(UserProfileAttribute.BUY_NOW_ORDER_DATE, currentTimestamp());
                break;

            case DELETE_AD:
                properties.put("Ad Title", ad.getTitle());
                properties.put("Ad ID", ad.getId());
                properties.put(EventParam.PRICE.getName(), AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
                break;

            // The three DSD clicks share one branch. Location and category fields are recomputed
            // from the ad's own location and category and merged over those from the arguments, so
            // for these events the ad's values win. Price here is the raw money amount, not the
            // parsePrice result.
            case DSD_RECENTLY_VIEWED_CLICK:
            case DSD_POPULAR_ITEM_CLICK:
            case DSD_FEATURED_SHOP_CLICK:
                properties.put("Ad ID", ad.getId());
                properties.put("Ad Slug", ad.getSlug());
                properties.put("Ad Title", ad.getTitle());
                properties.put("Condition", ad.getItemCondition());
                if (ad.getImages() != null) {
                    properties.put("Image  URL", ImageUrlBuilder.create(ad.getImages().getBaseUri(), ad.getImages().getFirstId()).setOption(true).build(ImageSize.LIST));
                }
                properties.putAll(locationProperties(ad.getLocation().getId()));
                properties.put("Language", AdTrackingUtils.marketCode());
                properties.put("Product URL", ad.getUrl());
                properties.put("Price", ad.getMoney().getAmount());
                properties.put("Shop Name", ad.hasShop()? ad.getShop().getName() : "");
                properties.putAll(categoryProperties(ad.getCategory().getId()));
                break;
            case POST_AD_PAGE:
                // Adds only the language code to the generic category and location fields.
                properties.put("Language", AdTrackingUtils.marketCode());
                break;
        }

        if (attributes != null) {
            // Each element must be an EventAttribute, otherwise the cast throws
            // ClassCastException.
            for (Object o: attributes) {
                EventAttribute attribute = (EventAttribute)o;
                properties.put(attribute.name, attribute.value);
            }
        }

        if (extraParams != null) {
            // Keys must be EventParam constants and are stored under their display names. These
            // entries are applied last, so they win over every earlier key.
            for (Object entry: extraParams.entrySet()) {
                Map.Entry e = (Map.Entry)entry;
                EventParam p = (EventParam)e.getKey();
                properties.put(p.name, e.getValue());
            }
        }

        WebEngage.get().analytics().track(event.name, properties);
    }

    public static void trackAdEventWithParams(
        AnalyticsEvent event, Integer categoryId, Integer locationId, SimpleAd ad, Map extraParams
    ) {
        // Shorthand for trackAdEventFull with EventParam values but no attribute list.
        trackAdEventFull(event, categoryId, locationId, ad, null, extraParams);
    }

    /**
     * Sends only the given attributes, without category or location fields; a null list sends an
     * empty map.
     */
    public static void trackEventWithAttributes(AnalyticsEvent event, List attributes) {
        Analytics analytics = WebEngage.get().analytics();
        Map properties = new HashMap();

        if (attributes != null) {
            for (Object a: attributes) {
                EventAttribute attribute = (EventAttribute)a;
                properties.put(attribute.name, attribute.value);
            }
        }

        analytics.track(event.name, properties);
    }

    /**
     * Turns EventParam keys into their display names; a null map sends an empty property map.
     */
    public static void trackEventWithParams(AnalyticsEvent event, Map params) {
        Analytics analytics = WebEngage.get().analytics();
        Map properties = new HashMap();

        if (params != null) {
            for (Object o: params.entrySet()) {
                Map.Entry entry = (Map.Entry)o;
                EventParam param = (EventParam)entry.getKey();
                properties.put(param.name, entry.getValue());
            }
        }
        analytics.track(event.name, properties);
    }

    /**
     * Only SHOP_VIEWED and SHOP_REPLIES read the shop, so other events may pass a null shop.
     * Attributes are merged afterwards and can overwrite the shop fields.
     */
    public static void trackShopEvent(AnalyticsEvent event, SimpleShop shop, List attributes) {
        Map properties = new HashMap();

        switch (event) {
            case SHOP_VIEWED:
            case SHOP_REPLIES:
                properties.put("Shop Name", shop.getName());
                properties.put("Shop ID", shop.getId());
                break;
        }

        if (attributes != null) {
            for (Object o: attributes) {
                EventAttribute attribute = (EventAttribute)o;
                properties.put(attribute.name, attribute.value);
            }
        }

        WebEngage.get().analytics().track(event.name, properties);
    }

    /**
     * Pairs of user attribute key and value, written by loginUser and setLoginAttribute.
     */
    public enum LoginAttribute {
        SIGN_UP_CHANNEL_FACEBOOK("Signup Channel", "Facebook"),
        SIGN_UP_CHANNEL_EMAIL("Signup Channel", "Email"),
        SIGN_UP_CHANNEL_GOOGLE("Signup Channel", "Google"),
        SIGN_UP_CHANNEL_PHONE_NUMBER("Signup channel", "PhoneNumber"),
        LOGIN_CHANNEL_FACEBOOK("Login-channel", "Facebook"),
        LOGIN_CHANNEL_EMAIL("Login-channel", "Email"),
        LOGIN_CHANNEL_GOOGLE("Login-channel", "Google"),
        LOGIN_CHANNEL_PHONE_NUMBER("Login-channel", "PhoneNumber"),
        PLATFORM("Platform", "Android Native");

        private final String name;
        private final String value;

        LoginAttribute(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Keys for extra event properties; name is the text sent to the SDK, and trackAdEventFull also
     * uses PRICE.getName() directly.
     */
    public enum EventParam {
        ORDER_ID("ORDER ID"),
        PRICE("Price"),
        KEYWORD("Keyword"),
        REASON("Reason"),
        RESUME_COMPLETENESS("Resume Completeness"),
        DEEPLINK("Deeplink"),
        LANGUAGE("Language"),
        USERID("userId"),
        PAGE("Page"),
        SHOP_NAME("Shop Name"),
        DSD_VALUE("DSD value");

        private final String name;

        EventParam(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Does nothing for a null account. Otherwise it identifies the user by account id first, then
     * writes the id as "User ID", the email and first name only when non-null, the phone number
     * through setUserPhoneNumber, and last the given login attribute pair. account.getProfile()
     * and account.getLogin() are dereferenced without checks.
     */
    public static void loginUser(Account account, WebEngageTracker.LoginAttribute loginType) {
        if (account == null) {
            return;
        }

        Login login = account.getLogin();

        String userId = account.getId();
        String userName = account.getProfile().getName();
        String emailId = login.getEmail();
        String phoneNumber = login.getPhoneNumber();

        User user = WebEngage.get().user();

        user.login(userId);
        user.setAttribute("User ID", userId);

        if (emailId != null) {
            user.setEmail(emailId);
        }

        setUserPhoneNumber(phoneNumber);

        if (userName != null) {
            user.setFirstName(userName);
        }

        user.setAttribute(loginType.name, loginType.value);
    }

    public static void logoutUser() {
        // Calls the SDK user logout, the counterpart of user.login in loginUser.
        WebEngage.get().user().logout();
    }

    public static void setLoginAttribute(WebEngageTracker.LoginAttribute loginType) {
        // Writes one channel pair without calling login again.
        WebEngage.get().user().setAttribute(loginType.name, loginType.value);
    }

    /**
     * The constant is what the switches above match on; the string is the event name the SDK
     * receives.
     */
    public enum AnalyticsEvent {
        APP_OPENED("APP Opened"),
        SIGNED_UP_SUCCESSFULLY("Signed up successfully"),
        SHOP_VIEWED("Shop Viewed"),
        CATEGORY_VIEWED("Category Viewed"),
        PRODUCT_VIEWED("Product Viewed"),
        AD_FAVOURITE("Ad Favourite"),
        REPLY("Reply"),
        AD_POSTED("Ad Posted"),
        SEARCHED("Searched"),
        PROMOTE_AD("Promote Ad"),
        PROMOTION_PAGE_VIEWED("Promotion PageView"),
        PAYMENT_CONFIRMATION("Payment Confirmation"),
        BUY_NOW_ORDER_PLACED("Buy Now Order Placed"),
        BUY_NOW_ORDER_PAYMENT_SUCCESS("Buy Now Order Placed, payment success"),
        BUY_NOW_ORDER_PAYMENT_FAIL("Buy Now Order Placed, payment failed"),
        DELETE_AD("Delete Ad"),
        POST_AD_CLICK("Post Ad - Click"),
        POST_AD_PAGE("Post Ad Page"),
        POST_AD_LOGIN_PAGE("Post Ad Login Page"),
        APPLY_JOB_SUBMITTED("Apply Job - Submitted"),
        INSURANCE_SUBMIT("Insurance - Submit"),
        SHOP_REPLIES("Shop Replies"),
        RESUME_UPDATE("Resume Update"),
        CATEGORY_SELECTION_PAGE("Category Selection Page"),
        MY_ADS_PAY_NOW("My account - Pay now click"),
        DSD_LP_PAGE("DSD LP PageView"),
        DSD_DOD_CLICK("DSD Deals of the day - Click "),
        DSD_RECENTLY_VIEWED_CLICK("DSD Recently viewed items - Click"),
        DSD_SHOP_NOW("DSD LP - Shop now"),
        DSD_POPULAR_ITEM_CLICK("DSD Popular items - Click"),
        DSD_FEATURED_SHOP_CLICK("DSD Featured shops - Click"),
        SERP_DSD_CLICK("SERP DSD section - Click");

        private final String name;

        AnalyticsEvent(String name) {
            this.name = name;
        }
    }

    /**
     * Name and value pairs passed in attribute lists; each pair becomes one property.
     */
    public enum EventAttribute {
        SIGN_UP_CHANNEL_FACEBOOK("Signup Channel", "Facebook"),
        SIGN_UP_CHANNEL_EMAIL("Signup Channel", "Email"),
        SIGN_UP_CHANNEL_GOOGLE("Signup Channel", "Google"),
        EVENT_ACTION_CALL("Event Action", "Call"),
        EVENT_ACTION_WHATSAPP("Event Action", "WhatsApp"),
        EVENT_ACTION_EMAIL("Event Action", "Email"),
        EVENT_ACTION_CHAT("Event Action", "Chat"),
        EVENT_ACTION_APPLY_NOW("Event Action", "Apply"),
        EVENT_ACTION_BUY_NOW("Event Action", "Buy Now"),
        EVENT_ACTION_ASK_SELLER("Event Action", "Ask Seller"),
        RESUME_UPDATE_FLOW_MY_ACCOUNT("Flow", "My Account"),
        RESUME_UPDATE_FLOW_APPLY_JOB("Flow", "Apply Job"),
        RESUME_UPDATE_SECTION_PERSONAL_DETAILS("Section", "Personal Details"),
        RESUME_UPDATE_SECTION_EDUCATION_DETAILS("Section", "Education Details"),
        RESUME_UPDATE_SECTION_PROFESSIONAL_DETAILS("Section", "Professional Details"),
        RESUME_UPDATE_SECTION_WORK_HISTORY("Section", "Work History");

        private final String name;
        private final String value;

        EventAttribute(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * User profile keys written through the setUserIntAttribute, setUserStringAttribute and
     * setUserDateAttribute methods.
     */
    public enum UserProfileAttribute {
        LANGUAGE_PREFERENCE("Language Preference"),
        AD_LIVE_COUNT("Ad Live Count"),
        MEMBERSHIP_PACKAGE("Membership Package"),
        MEMBERSHIP_STATUS("Membership Status"),
        MEMBERSHIP_CATEGORY("Membership Category"),
        LAST_REPLY_CATEGORY("Last Reply - Category"),
        LAST_AD_UPLOAD_CATEGORY("Last Ad Upload - Category"),
        BUY_NOW_ORDER_DATE("BuyNow Order Date"),
        AD_UPLOAD_DATE("Ad Upload Date"),
        REPLY_DATE("Reply Date"),
        RESUME_COMPLETENESS("Resume Completeness");


        private final String name;

        UserProfileAttribute(String name) {
            this.name = name;
        }
    }

    /**
     * Null or empty numbers are ignored. A leading 0 is replaced by the country code resource, and
     * any other number gets the code prepended, so with a code of "+99" both "0123" and "123"
     * become "+99123".
     */
    public static void setUserPhoneNumber(String phoneNumber) {
        User user = WebEngage.get().user();
        if (phoneNumber != null && phoneNumber.length() > 0) {
            if (phoneNumber.charAt(0) == '0') {
                phoneNumber = phoneNumber.replaceFirst("0", StringResources.getString(R.string.country_code));
            } else {
                phoneNumber = StringResources.getString(R.string.country_code) + phoneNumber;
            }
            user.setPhoneNumber(phoneNumber);
        }
    }

    public static void setUserIntAttribute(UserProfileAttribute userAttribute, Integer value) {
        User user = WebEngage.get().user();
        // Writes the value unchanged under the attribute's display name.
        user.setAttribute(userAttribute.name, value);
    }

    public static void setUserStringAttribute(UserProfileAttribute userAttribute, String value) {
        User user = WebEngage.get().user();
        user.setAttribute(userAttribute.name, value);
    }

    public static void setUserDateAttribute(UserProfileAttribute userAttribute, java.util.Date value) {
        User user = WebEngage.get().user();
        user.setAttribute(userAttribute.name, value);
    }

    /**
     * Returns without tracking when ad or products is null. Otherwise it sends
     * PAYMENT_CONFIRMATION with the ad's own category and location fields, payment details, seller
     * type and the current user id.
     */
    public static void trackPaymentConfirmation(
        SimpleAd ad, String status, JSONArray products, boolean isPostAd, boolean isListing,
        boolean isListingUpsell, double amount, String method, String txnId
    ) {
        if (ad == null || products == null) return;

        Map attrs = new HashMap();

        // Copies each JSON element into a plain array for the property map; an element that cannot
        // be read stays null at its index.
        final Object[] paymentProducts = new Object[products.length()];
        for (int i = 0; i < products.length(); i++) {
            try {
                paymentProducts[i] = products.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        attrs.putAll(categoryProperties(ad.getCategory().getId()));
        attrs.putAll(locationProperties(ad.getLocation().getId()));
        attrs.put("Ad Account ID", ad.getAccount().getId());
        attrs.put("Ad ID", ad.getId());
        attrs.put("Currency", AdTrackingUtils.currency());
        attrs.put("Payment Method", method);
        // Upsell wins over listing: isListingUpsell true gives "Listing Upsell" whatever isListing
        // is, and both false gives "Promotions".
        attrs.put(
            "Payment Type",
            (isListingUpsell ? "Listing Upsell" : isListing? "Listing" : "Promotions")
        );
        attrs.put("Payment Products", paymentProducts);
        attrs.put("Payment Status", status);
        // Payment Flow is independent of Payment Type, so a post-ad listing payment is Type
        // "Listing" with Flow "PostAd".
        attrs.put("Payment Flow", isPostAd? "PostAd" : "Promotion");
        attrs.put("Revenue", amount);
        attrs.put("Transaction ID", txnId);
        attrs.put("Seller Type", ad.isByPayingMember()? "Member" : "Private");
        final AccountManager accountManager = AccountManager.INSTANCE;
        // Logged-out users are sent an empty string rather than null.
        attrs.put("User ID", (accountManager.isLoggedIn()? accountManager.getAccountId() : ""));

        WebEngage.get().
            analytics().
            track(AnalyticsEvent.PAYMENT_CONFIRMATION.name, attrs);
    }

    /**
     * Builds the pay-now event directly rather than through trackAdEventFull, and ad must be
     * non-null. The listing fee is sent as the Double's text, e.g. 250.0 becomes "250.0", or as an
     * empty string when null. The account id goes under "userId", a different key from the "User
     * ID" used in trackPaymentConfirmation.
     */
    public static void trackPayNowClick(SimpleAd ad, boolean listingFeePage, Double listingFee) {
        final Map attrs = new HashMap();

        attrs.putAll(categoryProperties(ad.getCategory().getId()));
        attrs.putAll(locationProperties(ad.getLocation().getId()));
        attrs.put("Ad ID", ad.getId());
        attrs.put("Ad Slug", ad.getSlug());
        attrs.put("Ad Title", ad.getTitle());
        attrs.put("BuyNow Ad", (ad.getBuyNowOptions() != null && ad.getFeatures().isBuyNow())? "Yes" : "No");
        attrs.put("Condition", ad.getItemCondition());
        attrs.put("Currency", AdTrackingUtils.currency());
        attrs.put("Image URL", AdTrackingUtils.imageUrl(ad));
        attrs.put("Language", AdTrackingUtils.marketCode());
        attrs.put("Listing Fee Eligible", listingFeePage? "Yes" : "No");
        attrs.put("Listing Fee", listingFee != null? listingFee.toString() : "");
        attrs.put("Price", AdTrackingUtils.parsePrice(ad.getPriceInNumber()));
        attrs.put("Price Unit", ad.getPriceUnit());
        attrs.put("Product URL", ad.getUrl());
        attrs.put("Seller Type", ad.isByPayingMember()? "Member" : "Private");
        final AccountManager accountManager = AccountManager.INSTANCE;
        attrs.put("userId", accountManager.isLoggedIn()? accountManager.getAccountId() : "");

        WebEngage.get().
            analytics().
            track(AnalyticsEvent.MY_ADS_PAY_NOW.name, attrs);
    }

    public static void trackScreen(String page) {
        // Reports a screen change by name through screenNavigated rather than as a tracked event.
        WebEngage.get().analytics().screenNavigated(page);
    }
}
