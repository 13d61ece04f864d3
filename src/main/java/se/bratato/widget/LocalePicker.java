/*
 * Shows one or two locale choices. setLocales clears the picker and inflates one single layout or
 * a left and a right layout, depending on the map size. bindItems then fills each child's first
 * TextView with a map value and reports that entry's key on click. Map iteration order decides
 * which entry goes on the left. Any other map size leaves the picker empty.
 */
package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import java.util.Iterator;
import java.util.Map;

import app.common.ui.ViewUtils;

public class LocalePicker extends LinearLayout {

    public LocalePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pairs the i-th entry with the i-th child. There must be at least as many children as
     * entries, each a ViewGroup whose first child is a TextView.
     */
    private void bindItems(final Map locales, final LocaleSelectionListener listener) {
        final Iterator it = locales.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            final ViewGroup view = (ViewGroup) getChildAt(i);
            final TextView textView = (TextView) view.getChildAt(0);
            textView.setText((CharSequence) entry.getValue());
            view.setOnClickListener(v -> onItemClick(listener, entry, v));
            i++;
        }
    }

    private static void onItemClick(final LocaleSelectionListener listener, final Map.Entry entry, final View v) {
        listener.onLocaleSelected((String) entry.getKey());
    }

    public void setLocales(final Map locales, final LocaleSelectionListener listener) {
        // Clears the old items without requesting a layout pass; the inflate calls below add the
        // new ones.
        removeAllViewsInLayout();

        switch (locales.size()) {
            case 1:
                inflate(getContext(), R.layout.locale_picker_single, this);
                bindItems(locales, listener);
                break;
            case 2:
                inflate(getContext(), R.layout.locale_picker_left, this);
                inflate(getContext(), R.layout.locale_picker_right, this);
                bindItems(locales, listener);
                break;
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // The container itself always ends up disabled, and the requested state is passed to
        // ViewUtils.setChildrenEnabled for its children.
        super.setEnabled(false);
        ViewUtils.setChildrenEnabled(this, enabled);
    }

    public interface LocaleSelectionListener {
        void onLocaleSelected(String localeCode);
    }
}
