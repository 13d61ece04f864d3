/*
 * Wraps a Toaster built at construction, optionally with a message colour, to show text or string
 * resources. The static showMessage builds a fresh yellow Toaster on the application context on
 * each call, so it needs no instance or activity.
 */
package se.bratato.notification;

import android.content.Context;

import se.bratato.BratatoApplication;
import toast.MessageColor;
import toast.Toaster;

/**
 * Shows messages through a {@link Toaster}; {@link #showMessage(CharSequence)} shows a confirmation
 * from anywhere.
 */
public class Notifier {
    private final Toaster toaster;

    public Notifier(Context context) {
        this.toaster = new Toaster(context);
    }

    public Notifier(Context context, MessageColor color) {
        this.toaster = new Toaster(context, color);
    }

    public static void showMessage(CharSequence message) {
        new Toaster(BratatoApplication.appContext, MessageColor.YELLOW).show(message);
    }

    public void show(int resId) {
        toaster.show(resId);
    }

    public void show(CharSequence message) {
        toaster.show(message);
    }

    public void showResource(int resId) {
        toaster.show(resId);
    }
}
