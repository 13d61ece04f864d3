package textbinding;

import android.widget.TextView;

/**
 * Data binding setter for texts.
 */
public final class TextBindingAdapter {

    private TextBindingAdapter() {
    }

    /**
     * Passes the text through as is; TextView shows null as empty.
     */
    public static void setText(TextView view, String text) {
        view.setText(text);
    }
}
