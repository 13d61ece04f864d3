/*
 * Shows a two-level picker for one tree filter, read as JSON from the "extras" intent string, and
 * reports the outcome on a static RxJava PublishSubject. Picking a parent value with no children
 * finishes at once. Otherwise the parent list and search box are hidden and a child list for that
 * value is shown, and picking a child finishes. Back from the child list returns to the parents,
 * while back from the parent list posts a CancelledTreeFilterSelection. The search box narrows the
 * parent list by label prefix through TreeFilterAdapter's filter.
 */
package se.bratato.activity.filter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import json.JsonUtils;
import se.bratato.activity.BaseActivity;
import se.bratato.api.models.response.TreeFilter;
import resources.StringResources;
import app.common.ui.ViewUtils;

public class TreeFilterActivity extends BaseActivity {
    /**
     * The subject is static, so it outlives each activity instance. A PublishSubject does not
     * replay, so a subscriber that joins after an event misses it.
     */
    private static final PublishSubject eventBus = PublishSubject.create();

    public static Observable getEventBus() {
        return eventBus;
    }
    private TreeFilter.Value selectedValue;
    private TreeFilter.Child selectedChild;
    private TreeFilter treeFilter;
    private RecyclerView parentList;
    private TreeFilterAdapter parentAdapter;
    private RecyclerView childList;
    private TreeFilterChildAdapter childAdapter;
    private EditText searchInput;

    /**
     * Its value and child are never set, so they stay null. Because the parent's equals uses
     * instanceof, tell a cancel apart with instanceof rather than equals.
     */
    public class CancelledTreeFilterSelection extends TreeFilterSelection {

    }

    // Event posted on the event bus with the picked value and child.
    class TreeFilterSelection {
        private TreeFilter.Value value;
        private TreeFilter.Child child;

        public void setChild(TreeFilter.Child child) {
            this.child = child;
        }

        public TreeFilter.Child getChild() {
            return child;
        }

        public TreeFilter.Value getValue() {
            return value;
        }

        public void setValue(TreeFilter.Value value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TreeFilterSelection)) return false;

            TreeFilterSelection that = (TreeFilterSelection) o;

            if (value != null ? !value.equals(that.value) : that.value != null) return false;
            return child != null ? child.equals(that.child) : that.child == null;
        }

        @Override
        public int hashCode() {
            // This is the usual 31-multiplier combine: a value hash of 7 with a null child gives
            // 31 * 7 + 0 = 217.
            int result = value != null ? value.hashCode() : 0;
            result = 31 * result + (child != null ? child.hashCode() : 0);
            return result;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb("TreeFilters");

        setContentView(R.layout.activity_tree_filter);

        treeFilter = JsonUtils.fromJson(getIntent().getStringExtra("extras"), TreeFilter.class);
        setTitle(StringResources.format(R.string.filter_tree_title, "label", treeFilter.getLabel()));
        getSupportActionBar()
                .setHomeAsUpIndicator(R.drawable.icon_close_white);
        final View wrapper = findViewById(R.id.tree_filter_list_container);
        parentList = (RecyclerView) findViewById(R.id.tree_filter_parent_recycler_view);
        childList = (RecyclerView) findViewById(R.id.tree_filter_child_recycler_view);
        parentList.setLayoutManager(new LinearLayoutManager(getContext()));
        childList.setLayoutManager(new LinearLayoutManager(getContext()));

        // With no values, the empty-state text shows and setup stops, so searchInput stays null
        // and parentList has no adapter.
        if (treeFilter.getValues().isEmpty()) {
            ViewUtils.setVisible(findViewById(R.id.tree_filter_no_item_text), true);
            return;
        }

        parentAdapter = new TreeFilterAdapter(getActivity(), treeFilter.getValues(), new TreeFilterAdapter.ValueClickListener() {
            @Override
            public void onValueClicked(TreeFilter.Value value) {
                onValueSelected(wrapper, value);
            }
        });
        parentList.setAdapter(parentAdapter);
        searchInput = (EditText) findViewById(R.id.search_filters);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text change refilters the parent values from the full list, and an empty
                // box brings them all back.
                parentAdapter.getFilter().filter(editable);
            }
        });
    }

    private void onValueSelected(View wrapper, TreeFilter.Value value) {
        selectedValue = value;
        // A value with no children ends the picker at once, with selectedChild still null.
        if (!value.hasChild()) {
            finishWithSelection();
            return;
        }

        // The child adapter is rebuilt for each parent picked, so it only lists children of
        // selectedValue.
        childAdapter = new TreeFilterChildAdapter(getActivity(), selectedValue, treeFilter.getLabel(), treeFilter.getChildLabel(), child -> onChildSelected(child));

        childList.setAdapter(childAdapter);
        setTitle(StringResources.format(R.string.filter_tree_title, "label", treeFilter.getChildLabel()));
        ViewUtils.setVisibility(View.GONE, parentList, searchInput);
        ViewUtils.setVisible(childList, true);
        // Redraws the container after the parent and child lists swap visibility.
        wrapper.invalidate();
    }

    private void onChildSelected(TreeFilter.Child child) {
        selectedChild = child;
        finishWithSelection();
    }

    private void finishWithSelection() {
        TreeFilterSelection selection = new TreeFilterSelection();
        selection.setValue(selectedValue);
        selection.setChild(selectedChild);

        // The event is posted before finish, so subscribers get the choice as the activity closes.
        eventBus.onNext(selection);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible child list means the user is on the second level. Back then restores the
        // parent list, the search box and the parent title instead of leaving.
        if (childList.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisible(childList, false);
            ViewUtils.setVisibility(View.VISIBLE, parentList, searchInput);
            setTitle(StringResources.format(R.string.filter_tree_title, "label", treeFilter.getLabel()));
            return;
        }

        eventBus.onNext(new CancelledTreeFilterSelection());
        super.onBackPressed();
    }
}
