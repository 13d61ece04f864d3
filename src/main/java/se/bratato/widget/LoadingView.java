/*
 * Shows the spinner drawable in its expanded state, colored from the attribute at index 0, with
 * primary_dark used when that attribute or the attribute set is missing.
 */
package se.bratato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bikroy.R;

import ui.spinner.SpinnerDrawable;

import app.resources.ResourceIds;

public class LoadingView extends ImageView {

    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initSpinner(context, attrs);
    }

    private void initSpinner(final Context context, final AttributeSet attrs) {
        final int color;
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.LoadingView);
            color = attributes.getColor(0,
                    getResources().getColor(R.color.primary_dark));
            attributes.recycle();
        } else {
            color = getResources().getColor(R.color.primary_dark);
        }
        final SpinnerDrawable spinnerDrawable = new SpinnerDrawable(context, 0, color);
        spinnerDrawable.setState(SpinnerDrawable.ArcState.EXPANDED);
        setImageDrawable(spinnerDrawable);

    }
}
