/*
 * Builds each message as a toast whose view is a padded, rounded TextView in the colours of its
 * MessageColor, and always shows it on the main thread. All instances share one static reference
 * to the toast on screen, which each new message cancels before showing itself. The several show
 * and message methods all end in show(CharSequence).
 */
package toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a short message at the bottom of the screen on a background of the given {@link MessageColor}
 * (red, the error colour, when none is given).
 */
public class Toaster {
    private final Context context;
    private final MessageColor color;

    /** The message on screen: a newer one replaces it (a handler's own message after the default one). */
    private static Toast shown;

    public Toaster(Context context) {
        this(context, MessageColor.RED);
    }

    public Toaster(Context context, MessageColor color) {
        // Keeps the application context when there is one; a null colour falls back to red.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.color = color != null ? color : MessageColor.RED;
    }

    public void show(int resId) {
        show(context.getText(resId));
    }

    public void show(CharSequence message) {
        // Toasts are created and shown on the main looper; from any other thread the work is
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            replaceShown(message);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> replaceShown(message));
        }
    }

    public void showMessage(int resId) {
        show(resId);
    }

    public void showMessage(CharSequence message) {
        show(message);
    }

    public void showText(CharSequence message) {
        show(message);
    }

    public void showResource(int resId) {
        show(resId);
    }

    public void showMessageRes(int resId) {
        show(resId);
    }

    public void message(int resId) {
        show(resId);
    }

    private void replaceShown(CharSequence message) {
        // Cancelling the earlier toast makes rapid messages replace each other.
        if (shown != null) {
            shown.cancel();
        }
        shown = makeToast(message);
        shown.show();
    }

    private Toast makeToast(CharSequence message) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(color.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // Padding is 16 by 12 dp, so 48 by 36 px at density 3.
        int horizontal = (int) (16 * density);
        int vertical = (int) (12 * density);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color.getBackgroundColor());
        background.setCornerRadius(4 * density);
        textView.setBackground(background);

        Toast toast = new Toast(context);
        // Texts over 60 characters stay up longer: a 61-character message gets LENGTH_LONG, a
        // 60-character one LENGTH_SHORT.
        toast.setDuration(message != null && message.length() > 60 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(textView);
        return toast;
    }
}
