/*
 * Extends SearchJob with a predicate deciding whether a given throwable is handled.
 */
package app.callback;

public interface ErrorHandlingJob extends SearchJob {

    boolean shouldHandle(Throwable error);
}
