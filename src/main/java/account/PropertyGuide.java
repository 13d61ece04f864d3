package account;

import app.location.LocationTree;

/**
 * The area guide shown among the search results for the searched location: its location, rating,
 * two highlights and image. Empty (and the guide hidden) until one is set.
 */
public enum PropertyGuide {

    INSTANCE;

    private LocationTree.LocationNode areaGuide;
    private boolean areaGuideEnabled;
    private String rating;
    private String firstHighlight;
    private String secondHighlight;
    private String imageUrl;

    /**
     * Until these fields are set the getters return null, and isAreaGuideEnabled() returns false,
     * as Java field defaults.
     */
    public LocationTree.LocationNode getAreaGuide() {
        return areaGuide;
    }

    public boolean isAreaGuideEnabled() {
        return areaGuideEnabled;
    }

    public String getRating() {
        return rating;
    }

    public String getFirstHighlight() {
        return firstHighlight;
    }

    public String getSecondHighlight() {
        return secondHighlight;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
