/*
 * Lets the user walk a location tree and pick one node, then hands the pick back in two ways: as
 * an activity result holding a rebuilt LocationExtras in JSON, and as an id on a subject shared by
 * the whole process. onCreate decodes the extras and opens one level above any preselected
 * location. show fills the list for one node, and onRowClicked either goes down a level or calls
 * choose. onBackPressed climbs one level until it reaches the top. The chosen flag, set in choose,
 * lets onDestroy tell a finished pick apart from leaving without one.
 */
package se.bratato.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import app.location.LocationRepository;
import app.location.LocationTree;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import json.JsonUtils;
import se.bratato.activity.BaseActivity;
import se.bratato.extras.LocationExtras;

/**
 * Picks a location from the location tree: a district opens its areas; with "show all location" a
 * district (or, without "hide root", the whole country) can be chosen as a whole, with "require leaf"
 * only areas can be chosen. The choice is returned as the "extras" result (the {@link LocationExtras}
 * with the chosen location) and emitted on {@link #locationResults()}; leaving without a choice emits
 * {@link #RESULT_NONE} there.
 */
public class LocationActivity extends BaseActivity {

    /**
     * Sent on the results subject when the screen finishes without a pick; it travels on the same
     * Integer stream as real location ids.
     */
    public static final int RESULT_NONE = 99;

    /**
     * Key under which the LocationExtras travel as JSON, both in the intent that starts the screen
     * and in the result intent.
     */
    private static final String EXTRA_EXTRAS = "extras";

    /**
     * Static, so it outlives any single screen and carries picks from every instance. A
     * PublishSubject replays nothing, so only subscribers attached before a pick receive it.
     */
    private static final PublishSubject<Integer> results = PublishSubject.create();

    private LocationExtras extras;
    /**
     * The node whose children are listed now; show sets it, and onRowClicked and onBackPressed
     * read it.
     */
    private LocationTree.LocationNode current;
    /**
     * Kept parallel to rowLabels: index i of each describes list row i, so show clears and refills
     * both together.
     */
    private final List<LocationTree.LocationNode> rowNodes = new ArrayList<>();
    private final List<String> rowLabels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView titleView;
    /**
     * Set by choose, so that onDestroy does not also emit RESULT_NONE for a screen that made a
     * pick.
     */
    private boolean chosen;

    public static Intent createIntent(Context context, LocationExtras extras) {
        Intent intent = new Intent(context, LocationActivity.class);
        // The extras go in as a JSON string; onCreate reads them back under the same key.
        intent.putExtra(EXTRA_EXTRAS, JsonUtils.toJson(extras));
        return intent;
    }

    /**
     * The ids of the locations picked from now on ({@link #RESULT_NONE} when the picker is left).
     */
    public static Observable<Integer> locationResults() {
        return results;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // If decoding yields null, the next check puts default extras in place.
        extras = JsonUtils.fromJson(getIntent().getStringExtra(EXTRA_EXTRAS), LocationExtras.class);
        if (extras == null) {
            // Default extras carry no location id, so the code below can call extras without null
            // checks.
            extras = new LocationExtras.LocationExtrasBuilder(null).build();
        }
        titleView = findViewById(R.id.locationTitle);
        findViewById(R.id.locationClose).setOnClickListener(view -> finish());
        ListView list = findViewById(R.id.locationList);
        // The adapter is backed by rowLabels itself, so show only changes that list and then calls
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rowLabels);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));

        LocationTree.LocationNode root = LocationRepository.INSTANCE.getRoot();
        LocationTree.LocationNode start = root;
        // Opens at the parent of the preselected location, so that location is listed among its
        // siblings. An unknown location, a parentless one, or one whose parent is the root starts
        // at the root. For example, preselected area 4 under district 3 opens district 3's list.
        if (extras.hasLocation()) {
            LocationTree.LocationNode selected = LocationRepository.INSTANCE.getLocationById(extras.getLocationId());
            if (selected != null && selected.getParent() != null && selected.getParent() != root) {
                start = selected.getParent();
            }
        }
        show(start);
    }

    private void show(LocationTree.LocationNode node) {
        current = node;
        LocationTree.LocationNode root = LocationRepository.INSTANCE.getRoot();
        boolean isRoot = node == root;
        // The root shows the caller's title, or the generic location string if none is given; any
        // other node shows its own name.
        titleView.setText(isRoot ? (extras.getTitle() != null ? extras.getTitle() : getString(R.string.location)) : node.getName());
        rowNodes.clear();
        rowLabels.clear();
        // The "all of" row chooses the node itself. requireLeaf suppresses it everywhere; at the
        // root, hideRoot decides; below the root, showAllLocation decides. With default extras the
        // row appears at the root but not at a district.
        if (!extras.isRequiredLeaf() && (isRoot ? !extras.hideRoot() : extras.showAllLocation())) {
            rowNodes.add(node);
            rowLabels.add(isRoot ? getString(R.string.all_of_country) : getString(R.string.all_of_country_by_market, node.getName()));
        }
        if (node.getChildren() != null) {
            for (LocationTree.LocationNode child : node.getChildren()) {
                // Deactivated children are skipped unless the extras ask to show them.
                if (child.isDeactivated() && !extras.showDeactivated()) {
                    continue;
                }
                rowNodes.add(child);
                rowLabels.add(child.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onRowClicked(int position) {
        LocationTree.LocationNode node = rowNodes.get(position);
        // A row opens its own list when it has children and is not the current node. The node !=
        // current check stops the "all of" row from reopening the same list. Leaves and childless
        // nodes are chosen.
        if (node != current && !node.isLeaf() && node.getChildren() != null && !node.getChildren().isEmpty()) {
            show(node);
            return;
        }
        choose(node);
    }

    private void choose(LocationTree.LocationNode node) {
        chosen = true;
        LocationTree.LocationNode root = LocationRepository.INSTANCE.getRoot();
        // Choosing the root stores no location id, so the result means the whole country.
        Integer locationId = node == root ? null : node.getId();
        // Each option of the incoming extras is copied onto the result, so the caller gets back
        // its settings together with the new location.
        LocationExtras.LocationExtrasBuilder builder = new LocationExtras.LocationExtrasBuilder(locationId);
        if (extras.getTitle() != null) {
            builder.title(extras.getTitle());
        }
        if (extras.hideRoot()) {
            builder.hideRoot();
        }
        if (extras.isRequiredLeaf()) {
            builder.requireLeaf();
        }
        if (extras.showAllLocation()) {
            builder.showAllLocation();
        }
        if (extras.showDeactivated()) {
            builder.showDeactivated();
        }
        if (extras.getVerticalType() != null) {
            builder.setVerticalType(extras.getVerticalType());
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_EXTRAS, JsonUtils.toJson(builder.build()));
        setResult(RESULT_OK, result);
        // Emitted before finish; chosen is already true, so onDestroy adds no RESULT_NONE after
        // it.
        results.onNext(node.getId());
        finish();
    }

    @Override
    public void onBackPressed() {
        LocationTree.LocationNode root = LocationRepository.INSTANCE.getRoot();
        // Back climbs one level while below the root; at the root, or at a node without a parent,
        // it leaves the screen.
        if (current != null && current != root && current.getParent() != null) {
            show(current.getParent());
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false for a destroy that is not leaving the screen, such as a
        // configuration change, so nothing is emitted then.
        if (!chosen && isFinishing()) {
            results.onNext(RESULT_NONE);
        }
        super.onDestroy();
    }
}
