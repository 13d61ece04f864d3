package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The floating "post ad" button of the account screen: a container whose inner button (btn_post) the
 * screen wires up.
 */
public class PostAdFloatingButton extends FrameLayout {

    public PostAdFloatingButton(Context context) {
        super(context);
    }

    public PostAdFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three view constructors pass through, so the button can be inflated from layout XML with
     * or without a default style.
     */
    public PostAdFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
