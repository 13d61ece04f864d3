/*
 * Bundles the selected and other item lists, the category adapter, the sheet views, the context
 * and the callback, so that a click can be handled by the static CategoryBottomSheet.onTitleClick.
 * Nothing is computed here: the fields are fixed at construction and passed along with the clicked
 * view.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import se.bratato.activity.filter.adapter.CategoryAdapter;

public final class SearchClickListener implements android.view.View.OnClickListener {
    public final CategoryBottomSheet.SelectionState presenter;
    /**
     * Both lists are held by reference and handed on, so changes the handler makes to them are
     * seen by every other holder of the same lists.
     */
    public final List selectedItems;
    public final List otherItems;
    public final CategoryAdapter adapter;
    public final TextView clearView;
    public final TextView applyView;
    public final EditText searchView;
    public final Context context;
    public final ImageView iconView;
    public final CategoryBottomSheet.CategoryListener callback;

    public SearchClickListener(CategoryBottomSheet.SelectionState presenter, List selectedItems, List otherItems, CategoryAdapter adapter, TextView clearView, TextView applyView, EditText searchView, Context context, ImageView iconView, CategoryBottomSheet.CategoryListener callback) {
        this.presenter = presenter;
        this.selectedItems = selectedItems;
        this.otherItems = otherItems;
        this.adapter = adapter;
        this.clearView = clearView;
        this.applyView = applyView;
        this.searchView = searchView;
        this.context = context;
        this.iconView = iconView;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the captured fields.
        CategoryBottomSheet.onTitleClick(this.presenter, this.selectedItems, this.otherItems, this.adapter, this.clearView, this.applyView, this.searchView, this.context, this.iconView, this.callback, view);
    }
}
