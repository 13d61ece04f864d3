package app.callback;

/**
 * A job run for a search; the jobs that handle errors extend it.
 */
public interface SearchJob {
}
