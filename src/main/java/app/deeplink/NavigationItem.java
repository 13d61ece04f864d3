/*
 * Common contract for deep link targets: each one reports which NavigationType it represents.
 */
package app.deeplink;

public interface NavigationItem {

    NavigationType getType();
}
