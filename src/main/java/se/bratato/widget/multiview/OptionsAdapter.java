/*
 * Keeps options as three parallel lists of key, shown value and optional group, indexed by
 * position, and binds them into the spinner's selected view and drop-down views. Each change to
 * the lists, the hint or the icon provider calls notifyDataSetChanged so the spinner redraws. Both
 * view kinds go through one bind method that fills the layout's TextView. That method shows the
 * hint in place of an empty value and adds the group prefix only in the drop-down.
 */
package se.bratato.widget.multiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.formview.KeyIndexResolver;

/**
 * The options of a MultiView spinner: each has a key (what {@link #getItem(int)} returns), a value
 * (the text shown) and optionally a group shown in front of the value in the drop-down. An icon
 * provider may give each key an icon; with no options the hint is shown.
 */
class OptionsAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private final int resource;
    private int dropDownResource;
    /**
     * keys, values and groups are added to and cleared together, so position i in each describes
     * the same option.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();
    private CharSequence hint;
    private KeyIndexResolver iconProvider;

    OptionsAdapter(Context context, int resource) {
        // Starts with no options.
        this(context, resource, new ArrayList<>());
    }

    OptionsAdapter(Context context, int resource, List<String> values) {
        this.context = context;
        this.resource = resource;
        // The drop-down uses the same layout until setDropDownViewResource changes it.
        this.dropDownResource = resource;
        // Each plain value becomes both key and shown text, with no group.
        for (String value : values) {
            addOption(value, value);
        }
    }

    public void setDropDownViewResource(int resource) {
        this.dropDownResource = resource;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        notifyDataSetChanged();
    }

    public void setIconProvider(KeyIndexResolver iconProvider) {
        this.iconProvider = iconProvider;
        notifyDataSetChanged();
    }

    public void clear() {
        keys.clear();
        values.clear();
        groups.clear();
        notifyDataSetChanged();
    }

    public void addOption(String key, String value) {
        addGroupedOption(key, value, null);
    }

    public void addGroupedOption(String key, String value, String group) {
        keys.add(key);
        values.add(value);
        groups.add(group);
        notifyDataSetChanged();
    }

    public int indexOfKey(String key) {
        // Returns -1 when the key is absent; with duplicate keys the first match wins.
        return keys.indexOf(key);
    }

    public int indexOfValue(String value) {
        return values.indexOf(value);
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an option's id changes when the options are cleared and added
        // again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, resource, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, dropDownResource, true);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout, boolean dropDown) {
        // Reuses convertView, otherwise inflates the layout without attaching it to parent.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        // The layout may be a TextView itself or contain one with id text1; any other layout is
        // returned unfilled.
        TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (textView == null) {
            return view;
        }
        String group = groups.get(position);
        String value = values.get(position);
        // A null or empty value shows the hint, e.g. a placeholder option added with an empty
        // value.
        if (value == null || value.isEmpty()) {
            textView.setText(hint);
        } else {
            // In the drop-down a grouped option reads e.g. "Cars - Sedan"; the selected view shows
            // only "Sedan".
            textView.setText(dropDown && group != null ? group + " - " + value : value);
        }
        // The provider's result for the key is used as the left drawable resource id; 0 or less
        // clears the icon, which also removes one left on a recycled view.
        int icon = iconProvider != null ? iconProvider.indexOfKey(keys.get(position)) : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(icon > 0 ? icon : 0, 0, 0, 0);
        return view;
    }
}
