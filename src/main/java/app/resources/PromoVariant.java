/*
 * Lists promotional features, each tied to the sites passed to it, and treats a feature as
 * available only when those sites include bikroy. The nested Site checks each compare a fixed
 * constant's name with "bikroy", so each returns the same value on every call.
 */
package app.resources;

public enum PromoVariant {
    /**
     * Call helpline
     */
    CALL_HELPLINE(Site.bikroy),

    JOB_AD_PRICE_NOTE(Site.ikman),

    LEAD_GENERATION(Site.ikman),

    PROMOTIONS(Site.ikman, Site.bikroy),

    MEMBER_CONTACT_VIA_NUMBER(Site.ikman),

    /**
     * No sites are passed here, so sites is empty and isAvailable returns false.
     */
    BUY_NOW,

    /**
     * Buy now term and conditions required
     */
    BUY_NOW_TNC_REQUIRED(Site.bikroy, Site.ikman);

    private final Site[] sites;

    PromoVariant(Site... sites) {
        this.sites = sites;
    }

    public boolean isEnabled() {
        return isAvailable();
    }

    /**
     * For example, PROMOTIONS (ikman, bikroy) matches on its second entry and returns true, while
     * JOB_AD_PRICE_NOTE (ikman only) returns false.
     */
    public boolean isAvailable() {
        for (Site site : sites) {
            if (site.name().equals("bikroy")) return true;
        }
        return false;
    }

    public enum Site {
        bikroy, ikman;

        /**
         * bikroy.name() is always "bikroy", so this and every method delegating to it return true.
         */
        public static boolean firstSiteIsCurrent() {
            return bikroy.name().equals("bikroy");
        }

        /**
         * ikman.name() never equals "bikroy", so this and its delegates always return false.
         */
        public static boolean secondSiteIsCurrent() {
            return ikman.name().equals("bikroy");
        }

        /** The market of the first site; its staffing page is the membership page. */
        public static final boolean isPrimaryMarket = firstSiteIsCurrent();

        public static boolean isPrimary() {
            return firstSiteIsCurrent();
        }

        public static boolean isMainSite() {
            return firstSiteIsCurrent();
        }

        public static boolean offersFreeAds() {
            return firstSiteIsCurrent();
        }

        public static boolean isMembershipSupported() {
            return firstSiteIsCurrent();
        }

        public static boolean isPromotionsInfoHidden() {
            return secondSiteIsCurrent();
        }

        public static boolean isWeeklyBumpUpPreselected() {
            return secondSiteIsCurrent();
        }
    }
}
