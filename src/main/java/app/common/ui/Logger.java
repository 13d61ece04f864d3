package app.common.ui;

import android.util.Log;

/**
 * Writes to the Android log, tagged with the class name.
 */
public abstract class Logger {

    /**
     * The tag is the simple class name, so classes of the same name in different packages share a
     * tag.
     */
    public static void log(final Class cls, final String message) {
        Log.i(cls.getSimpleName(), message);
    }

    public static void error(final Class cls, final String message) {
        Log.e(cls.getSimpleName(), message);
    }

    public static void error(final Class cls, final String message, final Exception exception) {
        Log.e(cls.getSimpleName(), message, exception);
    }
}
