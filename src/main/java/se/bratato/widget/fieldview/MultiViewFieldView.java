/*
 * Wraps a MultiView as the field's content. The field's label becomes the MultiView's hint, the
 * field's error state is mirrored into it, and the field registers as its label-show listener; the
 * constructors without a flag use header mode.
 */
package se.bratato.widget.fieldview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.fieldview.BaseFieldView;

import se.bratato.widget.multiview.MultiView;

import app.common.ui.ViewUtils;

/**
 * A field view that displays a multi view.
 */
public class MultiViewFieldView extends BaseFieldView {



    public MultiViewFieldView(Context context) {
        super(context);

        initView(context, true);
    }

    public MultiViewFieldView(Context context, boolean headerMode) {
        super(context);

        initView(context, headerMode);
    }

    public MultiViewFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, true);
    }

    private void initView(Context context, boolean headerMode) {
        setView(new MultiView(context, headerMode));
        ((MultiView)getView()).setOnLabelShowListener(this);
        ViewUtils.setVisible(tooltipView, false);
    }

    @Override
    public void setErrorMode(boolean errorMode) {
        super.setErrorMode(errorMode);
        if (view != null) {
            ((MultiView)view).setErrorMode(errorMode);
        }
    }

    @Override
    public void setLabel(CharSequence labelText) {
        super.setLabel(labelText);

        // The base label is hidden with View.INVISIBLE, which keeps its layout space. The text
        // appears instead as the MultiView hint, which in header mode can also become the header
        // row.
        ViewUtils.setVisibility(labelView, false, View.INVISIBLE);

        // Add hint to the view
        if (view != null) {
            ((MultiView)view).setHint(labelText);
        }
    }

    @Override
    public void setTooltip(CharSequence tooltipText) {
        super.setTooltip(tooltipText);
    }
}
