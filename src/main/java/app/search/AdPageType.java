package app.search;

/**
 * The pages of MainActivity: the tabs of the bottom panel and the pages that deep links and other
 * screens open in it. The ordinal is kept in the saved back stack.
 */
public enum AdPageType {
    /**
     * The ordinal is saved, so add pages at the end only. Reordering would restore the wrong
     * pages.
     */
    SERP,
    SEARCH_VERTICAL,
    POST_AD,
    CHAT,
    MY_ACCOUNT,
    SETTINGS,
    STAY_SAFE,
    SUPPORT,
    SELL_FAST,
    MORE,
    JOB_VERTICAL,
    Job_VERTICAL_SEARCH,
    DSD_LANDING_PAGE,
    PHONE_NUMBER
}
