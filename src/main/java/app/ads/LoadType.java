/*
 * Which request load starts: new, retry, next page or refresh.
 */
package app.ads;

public enum LoadType {
    NEW,
    RETRY,
    PAGE,
    REFRESH,
}
