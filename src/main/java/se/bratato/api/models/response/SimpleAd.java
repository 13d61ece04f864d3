/*
 * Models one ad from an API response: the outer class holds the ad's own fields, and nested value
 * types hold the account, price, job, promotions, rejection and other parts, each with
 * field-by-field equals and hashCode. Most flags are Boolean wrappers read through is/has/get
 * methods that turn null into false, and has methods report whether an optional part is present.
 * The price string in Money is split with regular expressions to get a currency prefix, a
 * digits-only price and a trailing unit. Only two SimpleAd fields have setters: the top-ad-list
 * flag and the spotlights list, and the spotlights list is left out of equality.
 */
package se.bratato.api.models.response;

import com.bikroy.R;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import text.StringUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.AdType;
import se.bratato.api.models.Location;

import app.common.ui.AdTextUtils;

/**
 * Every reference field may be null, so callers should use the has and is methods, which check for
 * null first, rather than dereferencing getters directly.
 */
public class SimpleAd {

    private Account account;
    private Location area;
    private BuyNowOptions buyNowOptions;
    /**
     * These membership and eligibility flags are Boolean wrappers, so a missing value stays
     * distinct from false. The matching is methods below fold null into false.
     */
    private Boolean byAuthorizedDealer;
    private Boolean byFeaturedMember;
    private Boolean byPayingMember;
    private Category category;
    private ContactCard contactCard;
    private Images creatives;
    /**
     * The date fields are kept as the strings received; nothing in this class parses them.
     */
    private String date;
    private String deactivates;
    private List<String> details;
    private DiscountInfo discountInfo;
    private DisplayPreferences displayPreferences;
    private String expires;
    private Images extraImages;
    private Features features;
    private String id;
    private Images images;
    private String info;
    private String itemCondition;
    private Job job;
    private String lastBumpUpDate;
    private Layouts layouts;
    private ListingFeeOptions listingFeeOptions;
    private Location location;
    /**
     * Client-side flag, written only through setInTopAdList. Unlike spotlights it takes part in
     * equals and hashCode.
     */
    private boolean mInTopAdList;
    /**
     * Nested ads attached through setSpotlights. They are excluded from both equals and hashCode,
     * so two ads that differ only in spotlights compare equal and hash alike.
     */
    private List<SimpleAd> mSpotlights;
    private MemberShipDetails membershipDetails;
    private Money money;
    private Promotions promotions;
    private List<PropertyItem> properties;
    private String propertiesDescription;
    private Rejection rejection;
    private Boolean safeBuyApplicable;
    private SimpleShop shop;
    private String slug;
    private Statistics statistics;
    private Status status;
    private String title;
    private AdType type;
    private String url;

    /**
     * Compares every field except mSpotlights through EqualsBuilder, which calls each value's own
     * equals and treats two nulls as equal. The instanceof check lets a subclass instance compare
     * equal to a SimpleAd.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SimpleAd)) {
            return false;
        }

        SimpleAd ad = (SimpleAd) o;

        return new EqualsBuilder()
            .append(mInTopAdList, ad.mInTopAdList)
            .append(id, ad.id)
            .append(slug, ad.slug)
            .append(type, ad.type)
            .append(status, ad.status)
            .append(area, ad.area)
            .append(location, ad.location)
            .append(category, ad.category)
            .append(promotions, ad.promotions)
            .append(info, ad.info)
            .append(discountInfo, ad.discountInfo)
            .append(details, ad.details)
            .append(images, ad.images)
            .append(extraImages, ad.extraImages)
            .append(account, ad.account)
            .append(contactCard, ad.contactCard)
            .append(shop, ad.shop)
            .append(title, ad.title)
            .append(propertiesDescription, ad.propertiesDescription)
            .append(url, ad.url)
            .append(money, ad.money)
            .append(date, ad.date)
            .append(expires, ad.expires)
            .append(deactivates, ad.deactivates)
            .append(lastBumpUpDate, ad.lastBumpUpDate)
            .append(rejection, ad.rejection)
            .append(job, ad.job)
            .append(features, ad.features)
            .append(buyNowOptions, ad.buyNowOptions)
            .append(listingFeeOptions, ad.listingFeeOptions)
            .append(byPayingMember, ad.byPayingMember)
            .append(safeBuyApplicable, ad.safeBuyApplicable)
            .append(membershipDetails, ad.membershipDetails)
            .append(layouts, ad.layouts)
            .append(statistics, ad.statistics)
            .append(properties, ad.properties)
            .append(itemCondition, ad.itemCondition)
            .append(byAuthorizedDealer, ad.byAuthorizedDealer)
            .append(byFeaturedMember, ad.byFeaturedMember)
            .append(creatives, ad.creatives)
            .append(displayPreferences, ad.displayPreferences)
            .isEquals();

    }

    public Account getAccount() {
        return account;
    }

    public Location getArea() {
        return area;
    }

    public BuyNowOptions getBuyNowOptions() {
        return buyNowOptions;
    }

    public Category getCategory() {
        return category;
    }

    public ContactCard getContactCard() {
        return contactCard;
    }

    public Images getCreatives() {
        return creatives;
    }

    /**
     * @return  a currency for this ad.
     */
    public String getCurrency() {
        // Result stays empty when money or its amount is null, or when the amount begins with a
        // digit.
        String currency = "";
        if (money != null && money.getAmount() != null) {
            // Splitting on digit runs leaves the text before the first number as the first
            // element. For example "Tk 1,500" splits into "Tk " and ",", so the method returns
            // "Tk". For "1500 Tk" the first element is empty, so the method returns an empty
            // string.
            String[] amountParts = money.getAmount().split("[\\d]+");
            // An amount made only of digits splits into no elements at all, because String.split
            // drops trailing empty strings. This guard covers that case.
            if (amountParts.length > 0) {
                currency = amountParts[0].trim();
            }
        }
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getDeactivates() {
        return deactivates;
    }

    public List<String> getDetails() {
        return details;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public DisplayPreferences getDisplayPreferences() {
        return displayPreferences;
    }

    public String getExpires() {
        return expires;
    }

    public Images getExtraImages() {
        return extraImages;
    }

    public Features getFeatures() {
        return features;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    public String getInfo() {
        return info;
    }

    public String getItemCondition() {
        return itemCondition;
    }

    public Job getJob() {
        return job;
    }

    public String getLastBumpUpDate() {
        return lastBumpUpDate;
    }

    public Layouts getLayouts() {
        return layouts;
    }

    public ListingFeeOptions getListingFeeOptions() {
        return listingFeeOptions;
    }

    public Location getLocation() {
        return location;
    }

    public MemberShipDetails getMembershipDetails() {
        return membershipDetails;
    }

    public Money getMoney() {
        return money;
    }

    public String getPriceInNumber() {
        // If the amount has no digits, or money is absent, the method returns "0" rather than
        // empty, so numeric parsers downstream still receive a number.
        String  priceText = "0";
        if (money != null && money.getAmount() != null) {
            String serverAdPrice = money.getAmount();

            // Splits on runs of anything other than digits and commas, leaving only the number
            // groups. For "Tk 1,000 - 2,000" the groups are "1,000" and "2,000". The leading empty
            // piece comes from the prefix match and is skipped.
            for (String priceNumbers : serverAdPrice.split("[^\\d,]+")) {
                if (!StringUtils.isEmpty(priceNumbers)) {
                    // Each non-empty group overwrites the previous one, so the last number wins,
                    // with commas stripped. In the example above the result is "2000".
                    priceText = StringUtils.replace(priceNumbers, ",", "");
                }
            }
        }
        return priceText;
    }

    /**
     * @return  the unit text following the price amount of this ad.
     */
    public String getPriceUnit() {
        // Stays empty unless some text follows the last number.
        String priceUnit = "";
        if (money != null && money.getAmount() != null) {
            // Digits and commas both count as separators here, so thousands separators do not
            // create extra parts. For "Tk 1,500 per month" the parts are "Tk " and " per month".
            String[] amountParts = money.getAmount().split("[\\d,]+");
            // With a single part, nothing follows the number, because the trailing empty string
            // was dropped by split. For "Tk 1,500" the unit is empty. For "1,500 per month" the
            // parts are "" and " per month", and the method returns "per month".
            if (amountParts.length > 1) {
                priceUnit = amountParts[amountParts.length - 1].trim();
            }
        }
        return priceUnit;
    }

    public Promotions getPromotions() {
        return promotions;
    }

    public List<PropertyItem> getProperties() {
        return properties;
    }

    public String getPropertiesDescription() {
        return propertiesDescription;
    }

    public Rejection getRejection() {
        return rejection;
    }

    public SimpleShop getShop() {
        return shop;
    }

    public String getSlug() {
        return slug;
    }

    public List<SimpleAd> getSpotlights() {
        return mSpotlights;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public Status getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public AdType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasBuyNowOptions() {
        return buyNowOptions != null;
    }

    public boolean hasCreatives() {
        // An Images object whose id list is empty counts as having no creatives, unlike hasImages
        // and hasExtraImages, which only check for null.
        return creatives != null && !creatives.getIds().isEmpty();
    }

    public boolean hasExtraImageFeature() {
        return features != null && features.hasExtraImage();
    }

    public boolean hasExtraImages() {
        return extraImages != null;
    }

    public boolean hasFeaturedAdsUi() {
        // False when preferences are absent; otherwise the method defers to
        // shouldUseFeaturedAdsUi, which also maps null to false.
        return getDisplayPreferences() != null && getDisplayPreferences().shouldUseFeaturedAdsUi();
    }

    public boolean hasImages() {
        return images != null;
    }

    public boolean hasLayouts() {
        return layouts != null;
    }

    public boolean hasListingFeeOptions() {
        return listingFeeOptions != null;
    }

    public boolean hasProperties() {
        return properties != null && !properties.isEmpty();
    }

    public boolean hasShop() {
        return shop != null;
    }

    public boolean hasStatistics() {
        // Reads the nested class's private fields directly, which is allowed within the outer
        // class. Statistics count as present when either count is non-null, even if the other is
        // missing.
        return statistics != null && (statistics.leads != null || statistics.views != null);
    }

    /**
     * Mixes the same fields that equals compares, including mInTopAdList and excluding
     * mSpotlights, so equal ads hash alike. HashCodeBuilder requires both seeds to be odd and
     * non-zero.
     */
    @Override public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(id)
            .append(slug)
            .append(type)
            .append(status)
            .append(area)
            .append(location)
            .append(category)
            .append(promotions)
            .append(info)
            .append(discountInfo)
            .append(details)
            .append(images)
            .append(extraImages)
            .append(account)
            .append(contactCard)
            .append(shop)
            .append(title)
            .append(propertiesDescription)
            .append(url)
            .append(money)
            .append(date)
            .append(expires)
            .append(deactivates)
            .append(lastBumpUpDate)
            .append(rejection)
            .append(job)
            .append(features)
            .append(buyNowOptions)
            .append(listingFeeOptions)
            .append(byPayingMember)
            .append(safeBuyApplicable)
            .append(membershipDetails)
            .append(layouts)
            .append(statistics)
            .append(properties)
            .append(itemCondition)
            .append(byAuthorizedDealer)
            .append(byFeaturedMember)
            .append(creatives)
            .append(mInTopAdList)
            .append(displayPreferences)
            .toHashCode();
    }

    public boolean isByAuthorizedDealer() {
        // Auto-unboxing happens only after the null check, so a missing flag yields false instead
        // of throwing.
        return byAuthorizedDealer != null && byAuthorizedDealer;
    }

    /**
     * Declared as a boxed Boolean, but the expression is a primitive, so the result is never null.
     */
    public Boolean isByFeaturedMember() {
        return byFeaturedMember != null && byFeaturedMember;
    }

    public Boolean isByPayingMember() {
        return byPayingMember != null && byPayingMember;
    }

    public boolean isDiscountedAd() {
        // hasBuyNowOptions short-circuits first, so buyNowOptions is never dereferenced when it is
        // null.
        return hasBuyNowOptions() && buyNowOptions.isDiscounted();
    }

    public boolean isFreeDelivery() {
        return hasBuyNowOptions() && buyNowOptions.isFreeDelivery();
    }

    public boolean isInTopAdList() {
        return mInTopAdList;
    }

    public boolean isJob() {
        return job != null;
    }

    public boolean isNoExpiration() {
        return features != null && features.isNoExpiration();
    }

    public boolean isSafeBuyApplicable() {
        return safeBuyApplicable != null && safeBuyApplicable;
    }

    /**
     * @return  true if ad's publisher is Verified seller.
     */
    public boolean isVerified() {
        // Each link in the chain (account, then traits) is checked for null, and a missing one
        // gives false.
        return account != null && account.getTraits() != null && account.getTraits().isVerified();
    }

    /**
     * Returns this so calls can be chained. Because the flag feeds hashCode, changing it while the
     * ad sits in a hash-based collection would leave the ad in the wrong bucket.
     */
    public SimpleAd setInTopAdList(boolean isInTopAdList) {
        mInTopAdList = isInTopAdList;
        return this;
    }

    /**
     * Keeps the given list reference as is. Later changes made through the caller's reference show
     * up in getSpotlights.
     */
    public void setSpotlights(List<SimpleAd> spotlights) {
        mSpotlights = spotlights;
    }

    /** Different statuses for an ad **/
    public enum Status {
        /**
         * Each constant carries a lower-case key returned by getKey. The key usually matches the
         * constant name, but REPUBLISH maps to republish_eligible.
         */
        PUBLISHED("published"),
        REPUBLISH("republish_eligible"),
        PENDING("pending"),
        UNCONFIRMED("unconfirmed"),
        REJECTED("rejected"),
        DEACTIVATED("deactivated"),
        PENDING_PAYMENT("pending_payment"),
        UN_KNOWN("un_known");

        private final String mKey;

        Status(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

    }

    /** Different available promotions on an ad **/
    public class Promotions {
        /**
         * Promotions is declared as an inner, non-static class, unlike the other nested types, so
         * each instance holds a reference to an enclosing SimpleAd. Each flag is a Boolean, so a
         * missing value stays distinct from false until the is methods fold it.
         */
        private Boolean bumpUp;
        private Boolean featuredAd;
        private Boolean spotlight;
        private Boolean topAd;
        private Boolean urgentAd;

        /**
         * All five flags must match, and a null flag matches only another null.
         */
        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Promotions)) {
                return false;
            }

            Promotions that = (Promotions) o;

            if (bumpUp != null ? !bumpUp.equals(that.bumpUp) : that.bumpUp != null) {
                return false;
            }

            if (topAd != null ? !topAd.equals(that.topAd) : that.topAd != null) {
                return false;
            }

            if (urgentAd != null ? !urgentAd.equals(that.urgentAd) : that.urgentAd != null) {
                return false;
            }

            if (spotlight != null ? !spotlight.equals(that.spotlight) : that.spotlight != null) {
                return false;
            }

            return !(featuredAd != null ? !featuredAd.equals(that.featuredAd) : that.featuredAd !=
                null);

        }

        @Override public int hashCode() {
            // Only bumpUp and topAd feed the hash. Objects that are equal still agree on both, so
            // the equals/hashCode contract holds; promotions that differ only in the other three
            // flags simply share a hash.
            int result = bumpUp != null ? bumpUp.hashCode() : 0;
            result = 31 * result + (topAd != null ? topAd.hashCode() : 0);
            return result;
        }

        public boolean isBumpUp() {
            return bumpUp != null && bumpUp;
        }

        public boolean isFeaturedAd() {
            return featuredAd != null && featuredAd;
        }

        public boolean isSpotlight() {
            return spotlight != null && spotlight;
        }

        public boolean isTopAd() {
            return topAd != null && topAd;
        }

        public boolean isUrgentAd() {
            return urgentAd != null && urgentAd;
        }
    }

    /** Information on the publisher of an ad **/
    public static class Account {
        /**
         * Both fields may be null. equals and hashCode treat a null id or null traits as a value
         * that matches only another null.
         */
        private String id;
        private Traits traits;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Account)) {
                return false;
            }

            Account account = (Account) o;

            if (id != null ? !id.equals(account.id) : account.id != null) {
                return false;
            }

            // Compares traits through Traits.equals, so verification and membership flags are part
            // of account equality.
            return !(traits != null ? !traits.equals(account.traits) : account.traits != null);

        }

        public String getId() {
            return id;
        }

        public Traits getTraits() {
            return traits;
        }

        @Override public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (traits != null ? traits.hashCode() : 0);
            return result;
        }

        /**
         * Holds publisher flags as Booleans. SimpleAd.isVerified reads the verified flag through
         * isVerified, which treats null as false.
         */
        public static class Traits {
            private Boolean member;
            private Boolean verified;

            @Override public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }

                if (!(o instanceof Traits)) {
                    return false;
                }

                Traits traits = (Traits) o;

                // A null member flag matches only a null member flag, so null and false are not
                // equal here, even though isMember reports both as false.
                if (member != null ? !member.equals(traits.member) : traits.member != null) {
                    return false;
                }

                return !(verified != null ? !verified.equals(traits.verified) : traits.verified !=
                    null);

            }

            @Override public int hashCode() {
                int result = member != null ? member.hashCode() : 0;
                result = 31 * result + (verified != null ? verified.hashCode() : 0);
                return result;
            }

            public boolean isMember() {
                return member != null && member;
            }

            public boolean isVerified() {
                return verified != null && verified;
            }
        }
    }

    /**
     * All four values are strings as received. The public getters pass them through
     * StringUtils.normalize, while getDiscountInNumber and Money's direct field reads use the raw
     * values.
     */
    public static class DiscountInfo {

        private String mrp;
        private String discount;
        private String discountAmount;
        private String price;

        /** Parses the first number in the discount amount; 0 when missing or unparsable. **/
        private double getDiscountInNumber() {
            // All three of mrp, price and discountAmount must be present. If mrp or price is
            // missing, the result is 0.0 even when discountAmount holds a number.
            if (mrp != null && price != null && discountAmount != null) {
                // Splitting on anything other than digits and commas isolates the number groups.
                // For "Tk 250 off", the first non-empty group is "250".
                for (String discountNumbers : discountAmount.split("[^\\d,]+")) {
                    if (StringUtils.isEmpty(discountNumbers)) {
                        continue;
                    }

                    try {
                        // The method returns on the first non-empty group, with commas removed
                        // before parsing, so "1,250" is parsed as 1250. Any later groups are
                        // ignored.
                        return AdTextUtils.parseNumber(StringUtils.replace(discountNumbers, ",", ""));
                    } catch (ParseException e) {
                        // A parse failure ends the search with 0.0; the method does not try the
                        // next group.
                        return 0.0;
                    }
                }
            }
            return 0.0;
        }

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof DiscountInfo)) {
                return false;
            }

            DiscountInfo that = (DiscountInfo) o;

            if (mrp != null ? !mrp.equals(that.mrp) : that.mrp != null) {
                return false;
            }

            if (discount != null ? !discount.equals(that.discount) : that.discount != null) {
                return false;
            }

            if (discountAmount != null ? !discountAmount.equals(that.discountAmount) : that
                .discountAmount != null) {
                return false;
            }

            return !(price != null ? !price.equals(that.price) : that.price != null);
        }

        public String getDiscount() {
            // Unlike the raw field, this value goes through StringUtils.normalize.
            // Money.getDiscount and Money.getMRP rely on these normalized getters.
            return StringUtils.normalize(discount);
        }

        public String getDiscountAmount() {
            return StringUtils.normalize(discountAmount);
        }

        public String getMRP() {
            return StringUtils.normalize(mrp);
        }

        public String getPrice() {
            return StringUtils.normalize(price);
        }

        @Override public int hashCode() {
            int result = mrp != null ? mrp.hashCode() : 0;
            result = 31 * result + (discount != null ? discount.hashCode() : 0);
            result = 31 * result + (discountAmount != null ? discountAmount.hashCode() : 0);
            result = 31 * result + (price != null ? price.hashCode() : 0);
            return result;
        }
    }

    /**
     * Describes how to apply to a job ad. Its presence alone is what makes SimpleAd.isJob true.
     */
    public static class Job {
        private ApplyVia applyVia;
        private String deadline;
        private MissingJobSeekerAttributes missingJobSeekerAttributes;
        private int version;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Job)) {
                return false;
            }

            Job job = (Job) o;

            // The primitive version is compared first; the nullable references follow, each
            // matching null only to null.
            if (version != job.version) {
                return false;
            }

            if (applyVia != null ? !applyVia.equals(job.applyVia) : job.applyVia != null) {
                return false;
            }

            if (deadline != null ? !deadline.equals(job.deadline) : job.deadline != null) {
                return false;
            }

            return !(missingJobSeekerAttributes != null ? !missingJobSeekerAttributes.equals(job
                .missingJobSeekerAttributes) : job.missingJobSeekerAttributes != null);
        }

        public ApplyVia getApplyVia() {
            return applyVia;
        }

        public String getDeadline() {
            return deadline;
        }

        public MissingJobSeekerAttributes getMissingJobSeekerAttributes() {
            return missingJobSeekerAttributes;
        }

        public int getVersion() {
            return version;
        }

        @Override public int hashCode() {
            int result = applyVia != null ? applyVia.hashCode() : 0;
            result = 31 * result + (deadline != null ? deadline.hashCode() : 0);
            result = 31 * result + (missingJobSeekerAttributes != null ?
                missingJobSeekerAttributes.hashCode() : 0);
            // version is an int, so it is added without a null check.
            result = 31 * result + version;
            return result;
        }

        /**
         * Lists the application channels. The dashboard and email flags are Booleans, so a missing
         * flag stays distinct from false.
         */
        public static class ApplyVia {
            private Boolean dashboard;
            private Boolean email;
            private String phoneNumber;
            private List<String> phoneNumbers;
            private String url;

            @Override public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }

                if (!(o instanceof ApplyVia)) {
                    return false;
                }

                ApplyVia applyVia = (ApplyVia) o;

                // Compares all five channels. The phone number lists must be equal element by
                // element, in the same order.
                return new EqualsBuilder()
                    .append(email, applyVia.email)
                    .append(phoneNumber, applyVia.phoneNumber)
                    .append(phoneNumbers, applyVia.phoneNumbers)
                    .append(url, applyVia.url)
                    .append(dashboard, applyVia.dashboard)
                    .isEquals();
            }

            /**
             * Returns false for a missing dashboard flag, whereas getEmail returns the raw Boolean
             * and can be null.
             */
            public boolean getDashboard() {
                return dashboard != null && dashboard;
            }

            public Boolean getEmail() {
                return email;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public List<String> getPhoneNumbers() {
                return phoneNumbers;
            }

            public String getUrl() {
                return url;
            }

            public boolean hasDashboardEmail() {
                // True when either flag is explicitly true; null flags count as false.
                return (dashboard != null && dashboard) || (email != null && email);
            }

            public boolean hasPhoneNumbers() {
                // An empty list counts as having no phone numbers, the same as a null list.
                return phoneNumbers != null && !phoneNumbers.isEmpty();
            }

            @Override public int hashCode() {
                return new HashCodeBuilder(17, 37)
                    .append(email)
                    .append(phoneNumber)
                    .append(phoneNumbers)
                    .append(url)
                    .append(dashboard)
                    .toHashCode();
            }
        }

        /**
         * Holds the sections a job seeker still has to fill and whether a resume is mandatory.
         */
        public static class MissingJobSeekerAttributes {
            private List<MissingJobSeekerAttributesSection> sections;
            private Boolean mandateResume;

            @Override public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }

                if (!(o instanceof MissingJobSeekerAttributes)) {
                    return false;
                }

                MissingJobSeekerAttributes that = (MissingJobSeekerAttributes) o;

                // Both sections and mandateResume must match for the objects to be equal, and a
                // null matches only another null.
                return !(sections != null ? !sections.equals(that.sections) : that.sections !=
                    null) && !(mandateResume != null ? !mandateResume.equals(that.mandateResume) :
                    that.mandateResume != null);

            }

            public Boolean getMandateResume() {
                return mandateResume;
            }

            public List<MissingJobSeekerAttributesSection> getSections() {
                return sections;
            }

            @Override public int hashCode() {
                int result = sections != null ? sections.hashCode() : 0;
                result = 31 * result + (mandateResume != null ? mandateResume.hashCode() : 0);
                return result;
            }

            /**
             * Resets this object in place. Because equals and hashCode read both fields, their
             * results change after the call.
             */
            public void clear() {
                if (sections != null) {
                    // Empties the existing list rather than replacing it, so any caller holding
                    // the list from getSections sees it empty. A null list stays null.
                    sections.clear();
                }

                // getMandateResume returns null after this, not false.
                mandateResume = null;
            }
        }

        /**
         * One section of missing attributes: a section name plus the attribute names still
         * required in it.
         */
        public static class MissingJobSeekerAttributesSection {
            private List<String> attributes;
            private String section;

            @Override public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }

                if (!(o instanceof MissingJobSeekerAttributesSection)) {
                    return false;
                }

                MissingJobSeekerAttributesSection that = (MissingJobSeekerAttributesSection) o;

                if (section != null ? !section.equals(that.section) : that.section != null) {
                    return false;
                }

                return !(attributes != null ? !attributes.equals(that.attributes) : that
                    .attributes != null);

            }

            public List<String> getAttributes() {
                return attributes;
            }

            public String getSection() {
                return section;
            }

            @Override public int hashCode() {
                int result = section != null ? section.hashCode() : 0;
                result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
                return result;
            }
        }
    }

    /** Preferences related to display options on the ad. **/
    public static class DisplayPreferences {
        /**
         * A missing value is kept as null; shouldUseFeaturedAdsUi folds null into false.
         */
        private Boolean useFeaturedAdsUi;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof DisplayPreferences)) {
                return false;
            }

            DisplayPreferences that = (DisplayPreferences) o;

            return !(useFeaturedAdsUi != null ? !useFeaturedAdsUi.equals(that.useFeaturedAdsUi) :
                that.useFeaturedAdsUi != null);

        }

        @Override public int hashCode() {
            return useFeaturedAdsUi != null ? useFeaturedAdsUi.hashCode() : 0;
        }

        public boolean shouldUseFeaturedAdsUi() {
            return useFeaturedAdsUi != null && useFeaturedAdsUi;
        }
    }

    /**
     * The serviceType field is not part of equals or hashCode; two options that differ only in
     * service type compare equal.
     */
    public static class BuyNowOptions {
        private Boolean optIn;
        private ServiceType serviceType;
        private Boolean eligible;
        private Boolean freeDelivery;
        private Boolean discounted;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof BuyNowOptions)) {
                return false;
            }

            BuyNowOptions that = (BuyNowOptions) o;

            if (optIn != null ? !optIn.equals(that.optIn) : that.optIn != null) {
                return false;
            }

            if (eligible != null ? !eligible.equals(that.eligible) : that.eligible != null) {
                return false;
            }

            if (freeDelivery != null ? !freeDelivery.equals(that.freeDelivery) : that.freeDelivery
                != null) {
                return false;
            }

            return !(discounted != null ? !discounted.equals(that.discounted) : that.discounted
                != null);

        }

        /**
         * Returns false for a missing flag. The eligible flag takes part in equality but has no
         * accessor here.
         */
        public boolean getOptIn() {
            return optIn != null && optIn;
        }

        public ServiceType getServiceType() {
            return serviceType;
        }

        @Override public int hashCode() {
            int result = optIn != null ? optIn.hashCode() : 0;
            result = 31 * result + (eligible != null ? eligible.hashCode() : 0);
            result = 31 * result + (freeDelivery != null ? freeDelivery.hashCode() : 0);
            result = 31 * result + (discounted != null ? discounted.hashCode() : 0);
            return result;
        }

        public boolean isDiscounted() {
            return discounted != null && discounted;
        }

        public boolean isFreeDelivery() {
            return freeDelivery != null && freeDelivery;
        }

    }

    /** An ad's listing fee options. **/
    public static class ListingFeeOptions {
        /**
         * amount is a nullable Double. translatedAmount carries a separate text form of the
         * amount, and both take part in equality.
         */
        private Double amount;
        private String currency;
        private String translatedAmount;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof ListingFeeOptions)) {
                return false;
            }

            ListingFeeOptions that = (ListingFeeOptions) o;

            if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
                return false;
            }

            if (translatedAmount != null ? !translatedAmount.equals(that.translatedAmount) : that
                .translatedAmount != null) {
                return false;
            }

            return !(currency != null ? !currency.equals(that.currency) : that.currency != null);

        }

        public Double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getTranslatedAmount() {
            return translatedAmount;
        }

        @Override public int hashCode() {
            int result = amount != null ? amount.hashCode() : 0;
            result = 31 * result + (translatedAmount != null ? translatedAmount.hashCode() : 0);
            result = 31 * result + (currency != null ? currency.hashCode() : 0);
            return result;
        }
    }

    /** An ad's membership details. **/
    public static class MemberShipDetails {
        /**
         * Equality and hash cover level, paidMemberSince and name, and use EqualsBuilder and
         * HashCodeBuilder like the outer class.
         */
        private Level level;
        private String paidMemberSince;
        private String name;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof MemberShipDetails)) {
                return false;
            }

            MemberShipDetails that = (MemberShipDetails) o;

            return new EqualsBuilder()
                .append(level, that.level)
                .append(paidMemberSince, that.paidMemberSince)
                .append(name, that.name)
                .isEquals();
        }

        public Level getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getPaidMemberSince() {
            return paidMemberSince;
        }

        /**
         * Only checks for null, so an empty string still counts as present.
         */
        public boolean hasMemberSince() {
            return paidMemberSince != null;
        }

        @Override public int hashCode() {
            return new HashCodeBuilder(17, 37)
                .append(level)
                .append(paidMemberSince)
                .append(name)
                .toHashCode();
        }

    }

    /** Different levels of membership **/
    public enum Level {
        /**
         * getKey returns each constant's lower-case label.
         */
        FREE("free"),
        PLUS("plus"),
        PREMIUM("premium");

        private final String mLabel;

        Level(String label) {
            mLabel = label;
        }

        public String getKey() {
            return mLabel;
        }

    }

    /** Statistics on the ad **/
    public static class Statistics {
        /**
         * Both counts are nullable Integers. SimpleAd.hasStatistics reads them directly to decide
         * whether any statistic exists.
         */
        private Integer leads;
        private Integer views;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Statistics)) {
                return false;
            }

            Statistics that = (Statistics) o;

            if (views != null ? !views.equals(that.views) : that.views != null) {
                return false;
            }

            return !(leads != null ? !leads.equals(that.leads) : that.leads != null);

        }

        public Integer getLeads() {
            return leads;
        }

        public Integer getViews() {
            return views;
        }

        @Override public int hashCode() {
            int result = views != null ? views.hashCode() : 0;
            result = 31 * result + (leads != null ? leads.hashCode() : 0);
            return result;
        }
    }

    /** Price information of the ad. **/
    public static class Money {

        /**
         * amount holds the full price text, such as a currency prefix, the number and an optional
         * unit, which SimpleAd's price methods split apart.
         */
        private String label;
        private String amount;
        private String negotiable;
        private DiscountInfo discounts;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Money)) {
                return false;
            }

            Money money = (Money) o;

            if (label != null ? !label.equals(money.label) : money.label != null) {
                return false;
            }

            if (amount != null ? !amount.equals(money.amount) : money.amount != null) {
                return false;
            }

            if (negotiable != null ? !negotiable.equals(money.negotiable) : money.negotiable !=
                null) {
                return false;
            }

            return !(discounts != null ? !discounts.equals(money.discounts) : money.discounts !=
                null);
        }

        public String getAmount() {
            // getCurrency, getPriceInNumber and getPriceUnit in SimpleAd all read the amount
            // through this normalized value, not the raw field.
            return StringUtils.normalize(amount);
        }

        public String getDiscount() {
            // Dereferences discounts without a check, so discounts must be non-null here;
            // isDiscountAvailable reports whether it is.
            return discounts.getDiscount();
        }

        public String getDiscountAmount() {
            // Reads the raw discountAmount field, skipping the normalization that
            // DiscountInfo.getDiscountAmount applies; discounts must be non-null.
            return discounts.discountAmount;
        }

        /**
         * The only discount accessor on Money that checks for null; it returns 0 when discounts is
         * absent.
         */
        public double getDiscountInNumber() {

            double discountNumber = 0;

            if (discounts == null) {
                return discountNumber;
            }

            return discounts.getDiscountInNumber();
        }

        public String getDiscountedPrice() {
            // Returns the raw price field, without normalization; discounts must be non-null.
            return discounts.price;
        }

        public DiscountInfo getDiscounts() {
            return discounts;
        }

        public String getLabel() {
            return StringUtils.normalize(label);
        }

        public String getMRP() {
            // Goes through DiscountInfo.getMRP, so the value is normalized; discounts must be
            // non-null.
            return discounts.getMRP();
        }

        public String getNegotiable() {
            return StringUtils.normalize(negotiable);
        }

        @Override public int hashCode() {
            int result = label != null ? label.hashCode() : 0;
            result = 31 * result + (amount != null ? amount.hashCode() : 0);
            result = 31 * result + (negotiable != null ? negotiable.hashCode() : 0);
            result = 31 * result + (discounts != null ? discounts.hashCode() : 0);
            return result;
        }

        /**
         * Check this before calling getDiscount, getDiscountAmount, getDiscountedPrice or getMRP,
         * which all dereference discounts.
         */
        public boolean isDiscountAvailable() {
            return discounts != null;
        }

        /**
         * Lists label, amount and negotiable as raw fields, without normalization, and leaves out
         * discounts.
         */
        @Override public String toString() {
            return "Money{"
                + "label='" + label + '\''
                + ", amount='" + amount + '\''
                + ", negotiable='" + negotiable + '\''
                + '}';
        }
    }

    /** Information on the ad being rejected (if it has been). **/
    public static class Rejection {
        /**
         * note and other are free text. reasons lists the predefined rejection causes.
         */
        private String note;
        private String other;
        private List<Reason> reasons;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Rejection)) {
                return false;
            }

            Rejection rejection = (Rejection) o;

            if (note != null ? !note.equals(rejection.note) : rejection.note != null) {
                return false;
            }

            if (other != null ? !other.equals(rejection.other) : rejection.other != null) {
                return false;
            }

            return !(reasons != null ? !reasons.equals(rejection.reasons) : rejection.reasons !=
                null);
        }

        public String getNote() {
            return note;
        }

        public String getOther() {
            return other;
        }

        public List<Reason> getReasons() {
            return reasons;
        }

        @Override public int hashCode() {
            // The hash mixes reasons, other and note in that order; equals checks the same three
            // fields.
            int result = reasons != null ? reasons.hashCode() : 0;
            result = 31 * result + (other != null ? other.hashCode() : 0);
            result = 31 * result + (note != null ? note.hashCode() : 0);
            return result;
        }

        /** Different reasons for rejecting an ad. **/
        public enum Reason {
            /**
             * Each reason pairs its lower-case key, returned by getkey, with a title resource id
             * and a text resource id.
             */
            UNREALISTIC_OFFER("unrealistic_offer", R.string.rejection_unrealistic_offer_title, R
                .string.rejection_unrealistic_offer_text),
            WRONG_CATEGORY("wrong_category", R.string.rejection_wrong_category_title, R.string
                .rejection_wrong_category_text),
            /**
             * This constant's name starts with "delete", while its key and resources use
             * multiple_ad_types; any code that looks it up by name must use
             * deleteMULTIPLE_AD_TYPES as written.
             */
            deleteMULTIPLE_AD_TYPES("multiple_ad_types", R.string.rejection_multiple_ad_types_title, R
                .string.rejection_multiple_ad_types_text),
            MULTIPLE_ITEMS("multiple_items", R.string.rejection_multiple_items_title, R.string
                .rejection_multiple_items_text),
            ILLEGAL("illegal", R.string.rejection_illegal_title, R.string.rejection_illegal_text),
            OUTSIDE_MARKET("outside_market", R.string.rejection_outside_market_title, R.string
                .rejection_outside_market_text),
            TOO_VAGUE("too_vague", R.string.rejection_too_vague_title, R.string
                .rejection_too_vague_text),
            MISSING_DETAILS("missing_details", R.string.rejection_missing_details_title, R.string
                .rejection_missing_details_text),
            MARKETING("marketing", R.string.rejection_marketing_title, R.string
                .rejection_marketing_text),
            OVER_LIMIT("over_limit", R.string.rejection_over_limit_title, R.string
                .rejection_over_limit_text),
            /**
             * UNKNOWN passes the same title resource for both the title and the text.
             */
            UNKNOWN("unknown", R.string.rejection_other_title, R.string.rejection_other_title),
            /**
             * From here on, each constant passes one resource id for both title and text, so
             * getTitleResourceId and getTextResourceId return the same value.
             */
            NOT_PAID("not_paid", R.string.rejection_not_paid, R.string.rejection_not_paid),
            DUPLICATE("duplicate", R.string.rejection_duplicate, R.string.rejection_duplicate),
            REPOST("repost", R.string.rejection_repost, R.string.rejection_repost),
            REPRODUCED_AD("reproduced_ad", R.string.rejection_reproduced_ad, R.string
                .rejection_reproduced_ad),
            REPLICA("replica", R.string.rejection_replica, R.string.rejection_replica),
            AD_TYPE_FOR_SALE("ad_type_for_sale", R.string.rejection_ad_type_for_sale, R.string
                .rejection_ad_type_for_sale),
            AD_TYPE_FOR_RENT("ad_type_for_rent", R.string.rejection_ad_type_for_rent, R.string
                .rejection_ad_type_for_rent),
            AD_TYPE_TO_RENT("ad_type_to_rent", R.string.rejection_ad_type_to_rent, R.string
                .rejection_ad_type_to_rent),
            AD_TYPE_TO_BUY("ad_type_to_buy", R.string.rejection_ad_type_to_buy, R.string
                .rejection_ad_type_to_buy),
            FIRST_IMAGE_VIOLATION("first_image_violation", R.string.rejection_first_image_violation,
                R.string.rejection_first_image_violation),
            IMAGE_DOWNLOADED("image_downloaded", R.string.rejection_image_downloaded, R.string
                .rejection_image_downloaded),
            IMAGE_INVALID("image_invalid", R.string.rejection_image_invalid, R.string
                .rejection_image_invalid),
            IMAGE_OTHER_REASON("image_other_reason", R.string.rejection_image_other_reason, R
                .string.rejection_image_other_reason);

            /**
             * Set once in the constructor and read through the three getters.
             */
            private final String mkey;
            private final int mTitleResourceId;
            private final int mTextResourceId;

            Reason(String key, int titleResourceId, int textResourceId) {
                this.mkey = key;
                this.mTitleResourceId = titleResourceId;
                this.mTextResourceId = textResourceId;
            }

            public int getTextResourceId() {
                return mTextResourceId;
            }

            public int getTitleResourceId() {
                return mTitleResourceId;
            }

            public String getkey() {
                return mkey;
            }

        }
    }

    /** Information about the properties of the ad. **/
    public static class PropertyItem {
        /**
         * All four strings may be null. hasKey reports only whether key is set.
         */
        private String key;
        private String label;
        private String value;
        private String valueKey;

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            // Uses getClass instead of instanceof, so unlike the other nested types a subclass
            // instance never equals a plain PropertyItem.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PropertyItem that = (PropertyItem) o;

            return Objects.equals(key, that.key) && Objects.equals(label, that.label) && Objects
                .equals(value, that.value) && Objects.equals(valueKey, that.valueKey);
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public String getValueKey() {
            return valueKey;
        }

        public boolean hasKey() {
            return key != null;
        }

        @Override public int hashCode() {
            // Objects.hash treats null fields as 0, matching the null handling of Objects.equals
            // in equals.
            return Objects.hash(key, label, value, valueKey);
        }
    }

    /**
     * The constructor argument is not stored, so no accessor returns the key.
     */
    public enum ServiceType {
        /**
         * Gson maps the JSON strings leads_only and leads_and_fulfillment to these constants
         * through the SerializedName annotations.
         */
        @SerializedName("leads_only") LEADS_ONLY("leads_only"),
        @SerializedName("leads_and_fulfillment") LEADS_AND_FULFILLMENT("leads_and_fulfillment");

        ServiceType(String key) {
        }
    }

}
