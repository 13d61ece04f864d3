/*
 * Filters the current location list as the user types and routes clicks on the results. Clicks go
 * to the picker's top-level or sub-location selection depending on the shared inSubLocations flag.
 */
package se.bratato.activity.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.util.List;

import app.common.ui.ThemeHelper;

import se.bratato.activity.filter.adapter.LocationAdapter;

class LocationSearchWatcher implements TextWatcher {

    final LocationPickerActivity picker;
    final RecyclerView recyclerView;
    final List items;
    final TextView titleView;
    final EditText searchField;

    LocationSearchWatcher(LocationPickerActivity picker, RecyclerView recyclerView,
        List items, TextView titleView, EditText searchField) {
        this.picker = picker;
        this.recyclerView = recyclerView;
        this.items = items;
        this.titleView = titleView;
        this.searchField = searchField;
    }

    /**
     * The mode is read at click time, not when the adapter was built, so a result list made before
     * a mode change still routes correctly.
     */
    private void onTextSelected(List items, TextView titleView, RecyclerView recyclerView, EditText searchField, String selected) {
        if (!picker.state.inSubLocations) {
            picker.applyTopLevelSelection(selected, items, titleView, recyclerView, searchField);
        } else {
            picker.applySubLocationSelection(selected);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The query is lowercased and trimmed, so typing " North " shows every current name containing
     * "north". An empty field shows the whole list.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String query = editable.toString().toLowerCase().trim();
        List filteredItems = picker.filterNames(picker.state.items, query);
        int accentColor = ThemeHelper.isJobsTheme(picker.query.getCategory()) ? R.color.primary_blue : R.color.primary_green;
        recyclerView.setAdapter(new LocationAdapter(filteredItems, true,
            selected -> onTextSelected(items, titleView, recyclerView, searchField, (String) selected), accentColor));
    }
}
