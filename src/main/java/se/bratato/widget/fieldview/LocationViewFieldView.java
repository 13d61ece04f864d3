/*
 * Wraps a LocationFieldView as the field's content, registers the field itself as that view's
 * label-show listener, hides the base label, and sends focus listeners to the inner view rather
 * than to the field.
 */
package se.bratato.widget.fieldview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.formview.LocationFieldView;

import app.fieldview.BaseFieldView;

import app.common.ui.ViewUtils;

public class LocationViewFieldView extends BaseFieldView {


    public LocationViewFieldView(Context context) {
        super(context);
        initView(context);
    }

    public LocationViewFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setView(new LocationFieldView(context));
        ((LocationFieldView) getView()).setOnLabelShowListener(this);
    }

    @Override
    public void setLabel(CharSequence labelText) {
        super.setLabel(labelText);
        ViewUtils.setVisibility(labelView, false, View.INVISIBLE);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // With no inner view yet, the listener is dropped rather than kept for later.
        if (view != null) {
            ((LocationFieldView) view).setOnFocusChangeListener(onFocusChangeListener);
        }
    }

}
