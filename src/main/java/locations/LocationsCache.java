package locations;

import app.location.LocationRepository;

/**
 * Follows the locations version the API requires (Required-Locations-Version header): when the
 * cached locations are of another version they are fetched again.
 */
public enum LocationsCache {

    INSTANCE;

    /**
     * version is passed on unchanged; the repository decides whether to fetch.
     */
    public void applyVersion(final String version) {
        LocationRepository.INSTANCE.fetchIfMissing(version);
    }
}
