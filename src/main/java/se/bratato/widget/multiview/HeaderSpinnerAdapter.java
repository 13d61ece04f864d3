/*
 * Puts an optional header row at position 0 in front of a wrapped spinner adapter. While a header
 * is set, every position is shifted down by one before it goes to the delegate, and position 0
 * reports view type -1. The header row's view comes from this adapter's own layouts, with the
 * header text, grey color, no compound drawables and tag -1. Setting the header notifies observers
 * so the count change is picked up.
 */
package se.bratato.widget.multiview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bikroy.R;

import app.common.ui.ThemeUtils;

/**
 * A wrapper around the actual SpinnerAdapter implementation that adds an optional
 * header item in front of the wrapped adapter's items.
 */
class HeaderSpinnerAdapter extends ArrayAdapter {
    private final SpinnerAdapter delegate;
    private CharSequence header;
    private final Context context;

    HeaderSpinnerAdapter(SpinnerAdapter adapter, Context context, int resource) {
        super(context, resource);
        delegate = adapter;
        this.context = context;
    }

    private View getDelegateView(int position, View convertView, ViewGroup parent,
                                 boolean inflateDropDown) {
        // Type -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the header view is kept out of view
        // recycling.
        if (getItemViewType(position) == -1) {
            TextView tv;

            if (inflateDropDown) {
                tv = (TextView) super.getDropDownView(position, convertView, parent);
            } else {
                tv = (TextView) super.getView(position, convertView, parent);
            }

            tv.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_grey));

            tv.setText(header);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv.setTag(-1);
            return tv;
        }

        // Example: with a header and three delegate items, getCount is 4 and adapter position 2
        // maps to delegate position 1.
        position = header != null ? position - 1 : position;

        if (inflateDropDown) {
            return delegate.getDropDownView(position, convertView, parent);
        } else {
            return delegate.getView(position, convertView, parent);
        }
    }

    /**
     * Adjusts the specified spinner (delegate) position for the header view
     */
    int toDelegatePosition(int adapterPosition) {
        // Returns -1 for the header row, which MultiView treats as no option selected.
        return header != null ? adapterPosition - 1 : adapterPosition;
    }

    CharSequence getHeader() {
        return header;
    }

    void setHeader(CharSequence header) {
        this.header = header;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = delegate.getCount();
        return header != null ? count + 1 : count;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getDelegateView(position, convertView, parent, true);
    }

    @Override
    public Object getItem(int position) {
        if (header != null) {
            position--;
        }
        // After the shift, -1 stands for the header row, which yields the header text here, id 0
        // in getItemId and view type -1 in getItemViewType.
        return position != -1 ? delegate.getItem(position) : header;
    }

    @Override
    public long getItemId(int position) {
        if (header != null) {
            position--;
        }
        return position == -1 ? 0 : delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (header != null) {
            position--;
        }
        return position != -1 ? delegate.getItemViewType(position) : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDelegateView(position, convertView, parent, false);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
