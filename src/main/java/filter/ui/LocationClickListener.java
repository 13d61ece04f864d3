/*
 * Click listener that holds the location picker's activity, item list, title, icon, adapter,
 * search field and list view. On each click it forwards all of them, plus the clicked view, to the
 * static LocationPickerActivity.onLocationIconClick.
 */
package filter.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.bratato.activity.filter.LocationPickerActivity;
import se.bratato.activity.filter.adapter.LocationAdapter;

public final class LocationClickListener implements View.OnClickListener {
    public final LocationPickerActivity activity;
    public final List items;
    public final TextView titleView;
    public final ImageView iconView;
    public final LocationAdapter adapter;
    public final EditText searchField;
    public final RecyclerView recyclerView;

    public LocationClickListener(LocationPickerActivity activity, List items, TextView titleView, ImageView iconView, LocationAdapter adapter, EditText searchField, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
        this.titleView = titleView;
        this.iconView = iconView;
        this.adapter = adapter;
        this.searchField = searchField;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onClick(View v) {
        // Each click passes the same stored references, so the handler works on the current
        // contents of the shared list and views, not on snapshots taken at construction.
        LocationPickerActivity.onLocationIconClick(this.activity, this.items, this.titleView, this.iconView, this.adapter, this.searchField, this.recyclerView, v);
    }
}
