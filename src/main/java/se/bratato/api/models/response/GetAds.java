/*
 * Models a page of ads as SimpleAd items with its Pagination, plus an optional Total of counts per
 * ad status. hasTotal tells whether those counts are present.
 */
package se.bratato.api.models.response;

import java.util.List;

public class GetAds {

    private List<SimpleAd> ads;
    private Pagination pagination;
    private Total total;

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * The getter's name differs from the field's, but this returns the ads list.
     */
    public List<SimpleAd> getSimpleAds() {
        return ads;
    }

    public Total getTotal() {
        return total;
    }

    public boolean hasTotal() {
        return total != null;
    }

    public static class Total {
        /**
         * The counts are primitive ints, so any count that is not set reads as 0.
         */
        private int pending;
        private int pendingPayment;
        private int published;
        private int rejected;
        private int republish;
        private int unconfirmed;

        public int getPending() {
            return pending;
        }

        public int getPendingPayment() {
            return pendingPayment;
        }

        public int getPublished() {
            return published;
        }

        public int getRePublish() {
            return republish;
        }

        public int getRejected() {
            return rejected;
        }

        public int getUnconfirmed() {
            return unconfirmed;
        }
    }
}
