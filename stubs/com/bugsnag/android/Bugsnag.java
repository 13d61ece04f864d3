// Stand-in for the Bugsnag crash reporter: accepts breadcrumbs and errors and reports nothing.
package com.bugsnag.android;

import android.content.Context;

public final class Bugsnag {

    private Bugsnag() {
    }

    public static void start(Context context, Configuration config) {
    }

    public static void leaveBreadcrumb(String message) {
    }

    public static void notify(Throwable exception) {
    }
}
