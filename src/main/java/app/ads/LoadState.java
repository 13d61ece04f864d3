/*
 * Lifecycle of a paged load, where FIRST_LOADING, LOADING and REFRESHING count as loading.
 */
package app.ads;

public enum LoadState {
    FIRST_LOADING,
    LOADING,
    REFRESHING,
    FAILED,
    DONE;

    public boolean isFailed() {
        return this == FAILED;
    }

    public boolean isLoading() {
        return this == FIRST_LOADING || this == LOADING || this == REFRESHING;
    }
}
