/*
 * Declares one no-argument method, onDone, for implementers to supply.
 */
package app.callback;

public interface Callback {

    void onDone();
}
