/*
 * Keeps one process-wide set of location lookups. It loads them from cached location lists at
 * construction and updates them from network responses. restoreLocations puts the default-locale
 * list into byIndex, and the current-locale list into byId, bySlug and a synthetic root.
 * applyLocations also publishes that root and its groups on stateSubject. getRequest shares one
 * merged fetch for every configured locale until it ends, and LocationsFetcher caches each
 * response and applies the current locale's tree. Lookups that walk rootLocation need a tree to
 * have been applied first.
 */
package app.location;

import android.util.Pair;

import account.FeatureFlags;

import app.common.ui.ContextHelper;
import app.location.LocationTree.LocationGroup;
import app.location.LocationTree.LocationNode;

import cache.CacheGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.Location;
import se.bratato.api.models.response.GetLocations;

import io.reactivex.rxjava3.subjects.PublishSubject;

public enum LocationRepository {
    INSTANCE;

    /**
     * These maps are only ever added to and never cleared. An id missing from a newer tree
     * therefore keeps its older node, and a node with the same id or slug replaces the older
     * entry.
     */
    private final Map<Integer, LocationNode> byId = new LinkedHashMap<>();
    private final Map<Integer, LocationNode> byIndex = new LinkedHashMap<>();
    private final Map<String, LocationNode> bySlug = new LinkedHashMap<>();
    /**
     * A PublishSubject, so subscribers only receive trees applied after they subscribe.
     */
    private final PublishSubject stateSubject = PublishSubject.create();

    private LocationNode rootLocation;
    private List<LocationGroup> groups;

    /**
     * Visible to the package so that LocationsFetcher can store responses in it under their locale
     * key.
     */
    CacheGroup cache;
    /**
     * The shared in-flight fetch. It is cleared when the fetch ends, so the next getRequest call
     * starts a new one.
     */
    private Observable pending;

    LocationRepository() {
        restoreLocations();
    }

    /**
     * Cache reads use blockingGet, which blocks the calling thread, and this also runs when
     * INSTANCE is first used. Any read error is swallowed and leaves the affected tree unapplied.
     * The version header is set only when the current-locale list was found.
     */
    private void restoreLocations() {
        cache = new CacheGroup(GetLocations.class, "locations", ContextHelper.getLocales().keySet());
        GetLocations full = null;
        GetLocations indexed = null;

        try {
            indexed = (GetLocations) cache.select(ContextHelper.getLocaleKey(FeatureFlags.INSTANCE.getDefaultLocale())).blockingGet();
            full = (GetLocations) cache.select(ContextHelper.getLocaleKey(FeatureFlags.INSTANCE.getLocale())).blockingGet();
        } catch (Exception ex) {
            // Ignore.
        }

        if (full != null) {
            HttpRequest.HEADERS.put("Locations-Version", cache.getVersion()); // Set version in request header
            applyLocations(LocationTree.fromLocations(full));
        }

        if (indexed != null) {
            indexByPosition(LocationTree.fromLocations(indexed));
        }
    }

    public boolean isLoaded() {
        return rootLocation != null;
    }

    /**
     * The responses are discarded here because LocationsFetcher has already stored and applied
     * them. Errors go to a default ErrorHandler.
     */
    public void fetchIfMissing(String version) {
        if (!cache.isVersionValid(version)) {
            getRequest().subscribe(response -> ignoreResponse((HttpResponse) response), new ErrorHandler());
        }
    }

    /**
     * Synchronized so that concurrent callers get the same pending observable. The map step gives
     * one request per locale key, and merge subscribes to all of them at once. cache() replays the
     * results to late subscribers, and doOnTerminate resets pending once everything ends.
     */
    public synchronized Observable getRequest() {
        final LocationRepository repository;

        if (pending != null) {
            return pending;
        } else {
            Observable request = Observable.fromArray(ContextHelper.getLocales().keySet().toArray())
                .map(new LocationsFetcher(this));
            repository = this;

            return pending = Observable.merge(request)
                .doOnTerminate(() -> repository.clearPending())
                .cache();
        }
    }

    /**
     * Builds the tree off the caller's flow and applies it on the main thread. Failures are
     * rethrown wrapped in IllegalStateException.
     */
    public void fetchLocations(String version) {
        cache.select(version)
            .map(response -> buildTree((GetLocations) response))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(tree -> onTree((LocationTree) tree),
                throwable -> rethrow((Throwable) throwable));
    }

    private static void ignoreResponse(HttpResponse response) {
    }

    private void clearPending() {
        pending = null;
    }

    private static LocationTree buildTree(GetLocations model) {
        return LocationTree.fromLocations(model);
    }

    private void onTree(LocationTree tree) {
        applyLocations(tree);
    }

    private static void rethrow(Throwable t) {
        throw new IllegalStateException(t);
    }

    public void reload() {
        cache.refresh();
        restoreLocations();
    }

    public Observable<Pair<LocationNode, List<LocationNode>>> getStateObservable() {
        return stateSubject;
    }

    /**
     * Id 0 is where applyLocations stores the synthetic root. The root is put in after the loop,
     * so it replaces any location that arrived with id 0.
     */
    public LocationNode getDefaultLocation() {
        return getLocationById(0);
    }

    /**
     * Looks at only two levels, in order, and returns the first active leaf at the top level or
     * among each top node's children. It returns null if there is none.
     */
    public LocationNode findLeafLocation() {
        for (LocationNode topNode : rootLocation.getChildren()) {
            if (!topNode.isDeactivated() && topNode.isLeaf()) {
                return topNode;
            }
            for (LocationNode childNode : topNode.getChildren()) {
                if (!childNode.isDeactivated() && childNode.isLeaf()) {
                    return childNode;
                }
            }
        }
        return null;
    }

    public List<LocationNode> getTopLevelLocations() {
        return new ArrayList<>(rootLocation.getChildren());
    }

    /**
     * Collects only the second-level nodes. Top-level nodes that are leaves are left out entirely.
     */
    public List<LocationNode> getLocationsFlat() {
        List<LocationNode> result = new ArrayList<>();
        for (LocationNode topNode : rootLocation.getChildren()) {
            if (!topNode.isLeaf()) result.addAll(topNode.getChildren());
        }
        return result;
    }

    public LocationNode getLocationById(int id) {
        return byId.get(id);
    }

    public LocationNode getLocationFor(Location model) {
        return model == null ? null : byId.get(model.getId());
    }

    public LocationNode getLocationBySlug(String slug) {
        return slug == null ? null : bySlug.get(slug);
    }

    public LocationNode getLocationByIndex(int index) {
        return byIndex.get(index);
    }

    private void indexByPosition(LocationTree tree) {

        // The keys are node ids, not positions, so getLocationByIndex is an id lookup into the
        // default-locale tree.
        for (LocationNode node : (List<LocationNode>) tree.getLocations()) {
            byIndex.put(node.getId(), node);
        }
    }

    /**
     * The root's children are the nodes referenced by groups, in group order, rather than the
     * parentless nodes. createRoot makes the root their parent, replacing any parent set in
     * fromLocations.
     */
    final void applyLocations(LocationTree tree) {
        groups = tree.getGroups();

        for (LocationNode node : (List<LocationNode>) tree.getLocations()) {
            byId.put(node.getId(), node);
            bySlug.put(node.getSlug(), node);
        }

        List<LocationNode> top = new ArrayList<>();

        for (LocationGroup g : groups) {
            if (g.getLocations() != null) top.addAll(g.getLocations());
        }

        rootLocation = LocationNode.createRoot(0, top);
        byId.put(rootLocation.getId(), rootLocation);
        stateSubject.onNext(new Pair<>(rootLocation, groups));
    }

    /**
     * Scans every stored id, including entries kept from earlier trees, and returns leaves whose
     * geography contains the point.
     */
    public List<LocationNode> findLocationsAt(float latitude, float longitude) {
        List<LocationNode> result = new ArrayList<>();
        for (LocationNode node : byId.values()) {
            if (node.hasGeography() && node.isLeaf() && node.getGeography().contains(latitude, longitude)) {
                result.add(node);
            }
        }
        return result;
    }

    public List<LocationNode> findTopLocationsAt(float latitude, float longitude) {
        List<LocationNode> result = new ArrayList<>();
        for (LocationNode topNode : rootLocation.getChildren()) {
            if (topNode.hasGeography() && topNode.getGeography().contains(latitude, longitude)) {
                result.add(topNode);
            }
        }
        return result;
    }

    /**
     * Climbs parent links until it finds a selectable node. For example, a plain child of a group
     * node resolves to that group node, which is highlighted. The root has no parent, so it is
     * selectable, and any chain that reaches it ends there.
     */
    public LocationNode resolveSelectable(LocationNode node) {
        return node == null ? null : node.isSelectable() ? node : resolveSelectable(node.getParent());
    }

    public LocationNode resolveById(Integer id) {
        return id == null ? null : resolveSelectable(byId.get(id));
    }

    public LocationNode getRoot() {
        return rootLocation;
    }

    public String getVersion() {
        return cache.getVersion();
    }
}
