package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.contactinfo.TabPickerView;

/**
 * A picker of one item out of a few, shown as a row of tabs.
 */
public class RadioTabStrip extends TabPickerView {

    public RadioTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The strip is added as a child filling the picker both ways before it is handed back.
     */
    @Override
    protected TabStrip createTabStrip() {
        TabStrip tabStrip = new TabStrip(getContext());
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tabStrip;
    }
}
