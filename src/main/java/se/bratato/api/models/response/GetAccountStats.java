/*
 * Holds account statistics from a response: three current-month counters, each in its own small
 * nested class, plus an update time kept as a string. Equality and hashing cascade from the outer
 * object into each wrapper, and each wrapper compares its single Integer, with null matching only
 * null. AccountStatsVoid adds nothing and inherits this behavior.
 */
package se.bratato.api.models.response;

public class GetAccountStats {

    private AdViews adViews;
    private Leads leads;
    private ShopVisits shopVisits;
    /**
     * The update time is compared as text, so two strings for the same instant in different
     * formats are not equal.
     */
    private String updatedAt;

    public AdViews getAdViews() {
        return adViews;
    }

    public Leads getLeads() {
        return leads;
    }

    public ShopVisits getShopVisits() {
        return shopVisits;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetAccountStats)) {
            return false;
        }

        GetAccountStats accountStats = (GetAccountStats) other;

        // Every one of the four fields must match for the objects to be equal. Any wrapper may be
        // null, and null equals only null.
        return (adViews != null ? adViews.equals(accountStats.adViews) : accountStats.adViews == null) &&
                (leads != null ? leads.equals(accountStats.leads) : accountStats.leads == null) &&
                (shopVisits != null ? shopVisits.equals(accountStats.shopVisits) : accountStats.shopVisits == null) &&
                (updatedAt != null ? updatedAt.equals(accountStats.updatedAt) : accountStats.updatedAt == null);
    }

    /**
     * The fields are combined in the same order as in equals, with 31 as the multiplier. With all
     * four null the result is 0.
     */
    @Override public int hashCode() {
        int result = adViews != null ? adViews.hashCode() : 0;
        result = 31 * result + (leads != null ? leads.hashCode() : 0);
        result = 31 * result + (shopVisits != null ? shopVisits.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        return result;
    }

    /**
     * Wraps the current-month ad view count. Its equals uses the wrapper's own class, so an
     * AdViews is never equal to a Leads with the same number.
     */
    public static class AdViews {

        private Integer currentMonth;

        /**
         * The Integer may be null when the count is absent, so unboxing it directly can throw.
         */
        public Integer getCurrentMonthViews() {
            return currentMonth;
        }

        @Override public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof AdViews)) {
                return false;
            }

            AdViews views = (AdViews) other;

            return currentMonth != null ? currentMonth.equals(views.currentMonth) : views.currentMonth == null;
        }

        @Override public int hashCode() {
            return currentMonth != null ? currentMonth.hashCode() : 0;
        }
    }

    /**
     * Wraps a current-month count in the same shape as AdViews, including a getter with the same
     * name.
     */
    public static class Leads {

        private Integer currentMonth;

        /**
         * This returns the wrapped currentMonth value, which may be null.
         */
        public Integer getCurrentMonthViews() {
            return currentMonth;
        }

        @Override public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Leads)) {
                return false;
            }

            Leads leads = (Leads) other;

            return currentMonth != null ? currentMonth.equals(leads.currentMonth) : leads.currentMonth == null;
        }

        @Override public int hashCode() {
            return currentMonth != null ? currentMonth.hashCode() : 0;
        }
    }

    /**
     * Wraps a current-month count in the same shape as AdViews and Leads.
     */
    public static class ShopVisits {

        private Integer currentMonth;

        /**
         * This returns the wrapped currentMonth value, which may be null.
         */
        public Integer getCurrentMonthViews() {
            return currentMonth;
        }

        @Override public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ShopVisits)) {
                return false;
            }

            ShopVisits visits = (ShopVisits) other;

            return currentMonth != null ? currentMonth.equals(visits.currentMonth) : visits.currentMonth == null;
        }

        @Override public int hashCode() {
            return currentMonth != null ? currentMonth.hashCode() : 0;
        }
    }

    /**
     * AccountStatsVoid adds no members. Because the parent's equals uses instanceof, an instance
     * with matching fields is equal to a plain GetAccountStats.
     */
    public static class AccountStatsVoid extends GetAccountStats {

    }
}
