/*
 * Holds an ad form description as a read-only model: its fields, sections, preview order, buy-now
 * pricing, image and creative limits, subscription counts, sub-shops and permissions. It has no
 * setters or constructor arguments, so it is filled in by reflection, and Gson's SerializedName is
 * used on the permission enum. Callers read raw values through the getters and ask yes/no
 * questions through the has/is methods, which turn null values and empty lists into false so no
 * extra null checks are needed. Each nested type, like AdForm itself, defines field-by-field
 * equals and hashCode, so whole forms compare by value.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AdForm {
    private String name;
    private String fieldAssetBaseUrl;
    private List<String> previewOrder;
    private Boolean requiresTermsAcceptance;
    /**
     * The type is declared in SimpleAd, so this block has the same shape as the one used there.
     */
    private SimpleAd.MemberShipDetails membershipDetails;
    private Features features;
    private Enhancements enhancements;
    private BuyNow buyNow;
    private String categoryTooltip;
    private Subscription subscription;
    private List<FieldsSection> sections;
    /**
     * Each entry pairs a field key with a list of values; hasNoExpirationDisabledForFields reports
     * whether any entry is present.
     */
    private List<DisabledFor> noExpirationAttributes;
    private List<Item> subShops;
    private List<String> priceStatsFields;
    private List<AdFormField> fields;
    /**
     * Has no getter; it is read only through hasBypassVerificationPermission.
     */
    private List<Permission> permissions;
    private ExtraImages extraImages;

    public BuyNow getBuyNow() {
        return buyNow;
    }

    public String getCategoryTooltip() {
        return categoryTooltip;
    }

    public Enhancements getEnhancements() {
        return enhancements;
    }

    public ExtraImages getExtraImages() {
        return extraImages;
    }

    public String getFieldAssetBaseUrl() {
        return fieldAssetBaseUrl;
    }

    public List<AdFormField> getFields() {
        return fields;
    }

    public SimpleAd.MemberShipDetails getMembershipDetails() {
        return membershipDetails;
    }

    public String getName() {
        return name;
    }

    public List<DisabledFor> getNoExpirationAttributes() {
        return noExpirationAttributes;
    }

    public List<String> getPreviewOrder() {
        return previewOrder;
    }

    public List<String> getPriceStatsFields() {
        return priceStatsFields;
    }

    public List<FieldsSection> getSections() {
        return sections;
    }

    public List<Item> getSubShops() {
        return subShops;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * A null list, an empty list and a list holding only other constants all give false; contains
     * finds the constant through enum equality.
     */
    public boolean hasBypassVerificationPermission() {
        return permissions != null && permissions.contains(Permission.BYPASS_SMS_VERIFICATION);
    }

    public boolean hasCategoryTooltip() {
        return categoryTooltip != null;
    }

    /**
     * True whenever the sections list is present, even if it is empty; only null gives false.
     */
    public boolean hasDynamicTitle() {
        return sections != null;
    }

    public boolean hasExtraImages() {
        return extraImages != null;
    }

    /**
     * All three parts must be present, so a details block with a level but no name counts as
     * absent.
     */
    public boolean hasMembershipDetails() {
        return membershipDetails != null && membershipDetails.getLevel() != null && membershipDetails.getName() != null;
    }

    /**
     * Null and empty both give false; a single entry whose values list is empty still gives true.
     */
    public boolean hasNoExpirationDisabledForFields() {
        return noExpirationAttributes != null && noExpirationAttributes.size() > 0;
    }

    public boolean hasSubShops() {
        return subShops != null && !subShops.isEmpty();
    }

    /**
     * Reads Subscription's private fields directly, which Java allows from the enclosing class; a
     * subscription with a count but no limit counts as none.
     */
    public boolean hasSubscription() {
        return subscription != null && subscription.count != null && subscription.limit != null;
    }

    public boolean isBuyNow() {
        return buyNow != null;
    }

    /**
     * Delegates to Features, and a missing features block means false.
     */
    public boolean isNoExpiration() {
        return features != null && features.isNoExpiration();
    }

    /**
     * Unboxes only after the null check, so a missing flag reads as false instead of throwing
     * NullPointerException.
     */
    public boolean isTermsAcceptanceRequired() {
        return requiresTermsAcceptance != null && requiresTermsAcceptance;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals an AdForm; all
     * seventeen fields take part, and EqualsBuilder compares lists and nested objects through
     * their own equals.
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }
        AdForm that = (AdForm) otherObject;
        return new EqualsBuilder()
                .append(name, that.name)
                .append(fieldAssetBaseUrl, that.fieldAssetBaseUrl)
                .append(fields, that.fields)
                .append(previewOrder, that.previewOrder)
                .append(membershipDetails, that.membershipDetails)
                .append(features, that.features)
                .append(enhancements, that.enhancements)
                .append(buyNow, that.buyNow)
                .append(categoryTooltip, that.categoryTooltip)
                .append(subscription, that.subscription)
                .append(sections, that.sections)
                .append(noExpirationAttributes, that.noExpirationAttributes)
                .append(extraImages, that.extraImages)
                .append(subShops, that.subShops)
                .append(permissions, that.permissions)
                .append(priceStatsFields, that.priceStatsFields)
                .append(requiresTermsAcceptance, that.requiresTermsAcceptance)
                .isEquals();
    }

    /**
     * Hashes the same seventeen fields that equals compares, so equal forms hash alike; a field
     * added to one method must be added to the other. Objects.hash accepts null elements.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                name, fieldAssetBaseUrl, fields, previewOrder, membershipDetails, features, enhancements, buyNow,
                categoryTooltip, subscription, sections, noExpirationAttributes, subShops, permissions,
                priceStatsFields, requiresTermsAcceptance, extraImages
        );
    }

    /**
     * Keeps the minimum price both as a number and as a ready-made display string, together with
     * the currency and an optional opt-in block.
     */
    public static class BuyNow {
        private Integer minPrice;
        private String translatedMinPrice;
        private String currency;
        private OptIn optIn;

        public String getCurrency() {
            return currency;
        }

        public Integer getMinPrice() {
            return minPrice;
        }

        public OptIn getOptIn() {
            return optIn;
        }

        public String getTranslatedMinPrice() {
            return translatedMinPrice;
        }

        /**
         * False when the opt-in block is missing or its eligible flag is absent or false.
         */
        public boolean hasOptInEligible() {
            return optIn != null && optIn.isEligible();
        }

        /**
         * Compares minPrice, translatedMinPrice, currency and optIn in turn and returns at the
         * first mismatch; two nulls count as equal.
         */
        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            } else if (!(otherObject instanceof BuyNow)) {
                return false;
            }
            BuyNow buyNow = (BuyNow) otherObject;
            if (minPrice != null ? !minPrice.equals(buyNow.minPrice) : buyNow.minPrice != null) {
                return false;
            } else if (translatedMinPrice != null ? !translatedMinPrice.equals(buyNow.translatedMinPrice)
                    : buyNow.translatedMinPrice != null) {
                return false;
            } else if (currency != null ? !currency.equals(buyNow.currency) : buyNow.currency != null) {
                return false;
            }
            return optIn != null ? optIn.equals(buyNow.optIn) : buyNow.optIn == null;
        }

        /**
         * Uses a 31-multiplier chain with 0 for nulls; with only minPrice = 5 set, the result is
         * ((5*31+0)*31+0)*31+0 = 148955.
         */
        @Override
        public int hashCode() {
            int result = minPrice != null ? minPrice.hashCode() : 0;
            result = 31 * result + (translatedMinPrice != null ? translatedMinPrice.hashCode() : 0);
            result = 31 * result + (currency != null ? currency.hashCode() : 0);
            result = 31 * result + (optIn != null ? optIn.hashCode() : 0);
            return result;
        }

        /**
         * Holds three optional flags; each is* accessor maps null to false, while equals and
         * hashCode still tell null apart from false.
         */
        public static class OptIn {
            private Boolean checkedByDefault;
            private Boolean discounted;
            private Boolean eligible;

            public boolean isCheckedByDefault() {
                return checkedByDefault != null && checkedByDefault;
            }

            public boolean isDiscounted() {
                return discounted != null && discounted;
            }

            public boolean isEligible() {
                return eligible != null && eligible;
            }

            @Override
            public boolean equals(final Object otherObject) {
                if (this == otherObject) {
                    return true;
                } else if (!(otherObject instanceof OptIn)) {
                    return false;
                }
                OptIn optIn = (OptIn) otherObject;
                if (eligible != null ? !eligible.equals(optIn.eligible) : optIn.eligible != null) {
                    return false;
                } else if (checkedByDefault != null ? !checkedByDefault.equals(optIn.checkedByDefault)
                        : optIn.checkedByDefault != null) {
                    return false;
                }
                return discounted != null ? discounted.equals(optIn.discounted) : optIn.discounted == null;
            }

            @Override
            public int hashCode() {
                int result = eligible != null ? eligible.hashCode() : 0;
                result = 31 * result + (checkedByDefault != null ? checkedByDefault.hashCode() : 0);
                result = 31 * result + (discounted != null ? discounted.hashCode() : 0);
                return result;
            }
        }

    }

    /**
     * Holds image and creative limits plus cars, jobs and properties flags. The has* methods look
     * at the maximums and the require* methods at the minimums, so minImages 0 with maxImages 5
     * means images are allowed but optional.
     */
    public static class Enhancements {
        private Integer minImages;
        private Integer maxImages;
        private Boolean cars;
        private Boolean jobs;
        private Boolean properties;
        private Integer minCreatives;
        private Integer maxCreatives;

        /**
         * Returns 0 for a missing value, unlike getMaxImages, which returns null as is.
         */
        public Integer getMaxCreatives() {
            return (maxCreatives != null) ? maxCreatives : 0;
        }

        public Integer getMaxImages() {
            return maxImages;
        }

        public boolean hasCreatives() {
            return maxCreatives != null && maxCreatives > 0;
        }

        public boolean hasImages() {
            return maxImages != null && maxImages > 0;
        }

        public boolean isCars() {
            return cars != null && cars;
        }

        public boolean isJobs() {
            return jobs != null && jobs;
        }

        public boolean isProperties() {
            return properties != null && properties;
        }

        public boolean requireCreatives() {
            return minCreatives != null && minCreatives > 0;
        }

        public boolean requireImages() {
            return minImages != null && minImages > 0;
        }

        /**
         * Compares all seven boxed fields through EqualsBuilder, which treats two nulls as equal.
         */
        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof Enhancements)) {
                return false;
            }
            Enhancements that = (Enhancements) otherObject;
            return new EqualsBuilder()
                    .append(minImages, that.minImages)
                    .append(maxImages, that.maxImages)
                    .append(cars, that.cars)
                    .append(jobs, that.jobs)
                    .append(properties, that.properties)
                    .append(minCreatives, that.minCreatives)
                    .append(maxCreatives, that.maxCreatives)
                    .isEquals();
        }

        /**
         * HashCodeBuilder requires odd seeds such as 17 and 37 and throws on even ones; it covers
         * the same seven fields as equals.
         */
        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(minImages)
                    .append(maxImages)
                    .append(cars)
                    .append(jobs)
                    .append(properties)
                    .append(minCreatives)
                    .append(maxCreatives)
                    .toHashCode();
        }
    }

    /**
     * Pairs a used count with a limit; hasSubscription needs both to be set.
     */
    public static class Subscription {
        private Integer count;
        private Integer limit;

        public Integer getCount() {
            return count;
        }

        public Integer getLimit() {
            return limit;
        }

        /**
         * Objects.equals keeps the null and non-null cases symmetric for both fields.
         */
        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            } else if (!(otherObject instanceof Subscription)) {
                return false;
            }

            Subscription that = (Subscription) otherObject;
            if (!Objects.equals(count, that.count)) {
                return false;
            }
            return Objects.equals(limit, that.limit);
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(count);
            result = 31 * result + Objects.hashCode(limit);
            return result;
        }
    }

    /**
     * Key and label pair; it is the element type of the sub-shop list.
     */
    public static class Item {
        private String key;
        private String label;

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            } else if (!(otherObject instanceof Item)) {
                return false;
            }
            Item that = (Item) otherObject;
            return (key != null ? key.equals(that.key) : that.key == null)
                    && (label != null ? label.equals(that.label) : that.label == null);
        }

        @Override
        public int hashCode() {
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (label != null ? label.hashCode() : 0);
            return result;
        }
    }

    /**
     * Pairs a field key with its values; equals compares the lists element by element in order.
     */
    public static class DisabledFor {
        private List<String> values;
        private String fieldKey;

        public String getFieldKey() {
            return fieldKey;
        }

        public List<String> getValues() {
            return values;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            } else if (!(otherObject instanceof DisabledFor)) {
                return false;
            }
            DisabledFor that = (DisabledFor) otherObject;
            return (fieldKey != null ? fieldKey.equals(that.fieldKey) : that.fieldKey == null)
                    && (values != null ? values.equals(that.values) : that.values == null);
        }

        @Override
        public int hashCode() {
            int result = fieldKey != null ? fieldKey.hashCode() : 0;
            result = 31 * result + (values != null ? values.hashCode() : 0);
            return result;
        }
    }

    /**
     * SerializedName gives Gson the wire string that maps to this constant, so renaming the
     * constant does not change what is read.
     */
    public enum Permission {
        @SerializedName("Permission_BYPASS_SMS_VERIFICATION")
        BYPASS_SMS_VERIFICATION
    }

}
