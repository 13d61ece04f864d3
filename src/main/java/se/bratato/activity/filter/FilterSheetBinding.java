/*
 * Holds, fixed at construction, every value that a category-sheet row change needs, and forwards
 * each count change to the static CategoryBottomSheet.onCategorySelected together with the row
 * position. CategoryAdapter calls onCountChanged, and the sheet views, the query, the callback and
 * the dialog reach the handler unchanged. A new binding is therefore needed whenever any of them
 * should differ.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import se.bratato.activity.filter.adapter.CategoryAdapter;
import se.bratato.api.models.request.Query;

public final class  FilterSheetBinding implements CategoryAdapter.CategoryClickListener {
    public final CategoryBottomSheet.SelectionState presenter;
    /**
     * This is a raw List, so the element type is not checked here.
     */
    public final List items;
    public final Context context;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final TextView applyView;
    public final TextView resetView;
    public final EditText searchView;
    public final Query query;
    public final CategoryBottomSheet.CategoryListener callback;
    public final boolean multiSelect;
    public final BottomSheetDialog dialog;

    public FilterSheetBinding(CategoryBottomSheet.SelectionState presenter, List items, Context context, TextView titleView, TextView subtitleView, ImageView iconView, TextView applyView, TextView resetView, EditText searchView, Query query, CategoryBottomSheet.CategoryListener callback, boolean multiSelect, BottomSheetDialog dialog) {
        this.presenter = presenter;
        this.items = items;
        this.context = context;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.applyView = applyView;
        this.resetView = resetView;
        this.searchView = searchView;
        this.query = query;
        this.callback = callback;
        this.multiSelect = multiSelect;
        this.dialog = dialog;
    }

    @Override
    public final void onCountChanged(int position) {
        // The argument order must match the parameter list of onCategorySelected. Position is the
        // only value not fixed when the binding was built.
        CategoryBottomSheet.onCategorySelected(presenter, items, context, titleView, subtitleView, iconView, applyView, resetView, searchView, query, callback, multiSelect, dialog, position);
    }
}
