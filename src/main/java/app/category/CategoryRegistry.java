/*
 * Singleton holding the category trees for the active and alternate countries, loaded from the
 * cache group when the enum is created and refreshed from the backend. storeCategories indexes
 * nodes by id and slug, builds a back node over the top-level categories and an all node of filter
 * groups, and publishes both on a subject. getCategoriesObservable maps each configured country
 * through a CategoriesFetcher and shares one cached observable until it finishes. Only that method
 * is synchronized; the maps are read and written without locks.
 */
package app.category;

import android.util.Pair;

import com.bikroy.R;

import account.FeatureFlags;

import cache.CacheGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.AdType;
import se.bratato.api.models.response.GetCategories;
import se.bratato.api.models.response.LayoutType;

import app.common.ui.ContextHelper;

import resources.StringResources;

/**
 * A registry of categories that will load categories from either the backend (if version has changed) or cache.
 */
public enum CategoryRegistry
{
    INSTANCE;

    /**
     * Entries are overwritten on each store and never removed, so ids missing from a newer
     * response keep their old node.
     */
    private final Map<Integer, CategoryNode> categoriesById = new LinkedHashMap();
    private final Map<Integer, CategoryNode> altCategoriesById = new LinkedHashMap();
    private final Map<String, CategoryNode> categoriesBySlug = new LinkedHashMap();
    /**
     * Subscribers only get pairs emitted after they subscribe; the pair stored during construction
     * reaches no one.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject categoriesSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
    private CategoryNode backCategory;
    private CategoryNode allCategory;
    private LayoutType serpLayout;
    /**
     * Package-private so CategoriesFetcher can write responses into it; replaced by a new instance
     * on every loadCategories.
     */
    CacheGroup api;
    private Observable cachedCategories;

    private CategoryRegistry()
    {
        loadCategories();
    }

    /**
     * Both reads block on the cache. A failure leaves that set null and it is skipped, so with
     * nothing cached backCategory and allCategory stay null.
     */
    private void loadCategories()
    {
        api = new CacheGroup(GetCategories.class, "categories", ContextHelper.getCountries().keySet());
        final GetCategories categories;
        final GetCategories altCategories;

        GetCategories tempCategories = null;
        GetCategories tempAltCategories = null;
        try
        {
            FeatureFlags featureFlags = FeatureFlags.INSTANCE;
            tempAltCategories = (GetCategories) api.select(ContextHelper.getCountryCode(featureFlags.getAltCountry()))
                .blockingGet();
        }
        catch (Exception e)
        {
            // Categories that cannot be read are left unset
        }
        try
        {
            tempCategories = (GetCategories) api.select(ContextHelper.getCountryCode(FeatureFlags.INSTANCE.getCountry()))
                .blockingGet();
        }
        catch (Exception e)
        {
            // Categories that cannot be read are left unset
        }
        categories = tempCategories;
        altCategories = tempAltCategories;

        if (categories != null)
        {
            // The header takes the cache group's version before the tree is built.
            HttpRequest.HEADERS.put("Categories-Version", api.getVersion());
            storeCategories(CategoryNode.buildTree(categories));
            // Only this load path sets serpLayout; responses handled by CategoriesFetcher do not
            // change it.
            serpLayout = categories.getDefaultSerpLayout();
        }

        if (altCategories != null)
        {
            storeAltCategories(CategoryNode.buildTree(altCategories));
        }
    }

    private static void ignoreResponse(HttpResponse resp)
    {
    }

    private void clearCache()
    {
        cachedCategories = null;
    }

    private static List<CategoryNode> toCategoryList(GetCategories getCategories)
    {
        return CategoryNode.buildTree(getCategories);
    }

    private void applyCategories(List<CategoryNode> categories)
    {
        storeCategories(categories);
    }

    private static void rethrow(Throwable throwable)
    {
        throw new IllegalStateException(throwable);
    }

    /**
     * Called both from the constructor's load and from CategoriesFetcher; each call rebuilds both
     * synthetic nodes and emits a new pair.
     */
    final void storeCategories(List<CategoryNode> categories)
    {
        List<CategoryNode> topLevelCategories = new ArrayList<CategoryNode>();
        for (CategoryNode category : categories)
        {
            categoriesById.put(category.getId(), category);
            categoriesBySlug.put(category.getSlug(), category);

            if (category.isTopLevel())
            {
                topLevelCategories.add(category);
            }
        }

        // The two drawable ids go into the level and position parameters. Android resource ids are
        // nonzero, so hasLevel is true and the menu builds this root with icons. The constructor
        // also makes this node the parent of every top-level category.
        backCategory = new CategoryNode(0, StringResources.getString(R.string.back_to_all_categories), topLevelCategories, R.drawable.icon_back_primarygrey_36, R.drawable.icon_back_primarygrey_36);
        // buildFilterCategories reads backCategory, so the back node must be assigned first.
        allCategory = new CategoryNode(0, StringResources.getString(R.string.all_categories), buildFilterCategories());

        categoriesSubject.onNext(new Pair(backCategory, allCategory));
    }

    private void storeAltCategories(List<CategoryNode> categories)
    {
        for (CategoryNode category : categories)
        {
            altCategoriesById.put(category.getId(), category);
        }
    }

    /**
     * Ids without a stored category are skipped, so the result can be shorter than the input or
     * empty.
     */
    private List<CategoryNode> findCategories(int[] categoryIds)
    {
        List<CategoryNode> categories = new ArrayList<CategoryNode>();
        for (int id : categoryIds)
        {
            CategoryNode category = categoriesById.get(id);
            if (category != null)
            {
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * Example: SELL has no child ids, so it becomes node -1 holding filtered copies of the
     * top-level categories that contain FOR_SALE. JOB with one resolvable child id takes that
     * category's id, type and filtered children. With several ids, JOB becomes a grouping node
     * with id -3 over the resolved categories. A single unresolvable id adds no node.
     */
    private List<CategoryNode> buildFilterCategories()
    {
        List<CategoryNode> categoryFilters = new ArrayList<CategoryNode>();

        for (CategoryFilter categoryFilter : CategoryFilter.values())
        {
            if (categoryFilter.hasChildIds())
            {
                int[] childIds = categoryFilter.getChildIds();
                List<CategoryNode> childCategories = findCategories(childIds);
                if (categoryFilter.hasMultipleChildren())
                {
                    categoryFilters.add(new CategoryNode(categoryFilter.getFilterId(), StringResources.getString(categoryFilter.getLabelResId()), filterChildren(childCategories, categoryFilter, null), null, Boolean.FALSE));
                }
                else if (!childCategories.isEmpty())
                {
                    // With a single id this equals the found category's id.
                    Integer categoryId = childIds[0];
                    CategoryNode categoryNoe = childCategories.get(0);
                    // Changes JOB's filter id for the rest of the process, so isJobFilterId and
                    // findAdType then match the real category id instead of -3.
                    categoryFilter.setFilterId(categoryNoe.getId());

                    categoryFilters.add(new CategoryNode(categoryNoe.getId(), StringResources.getString(categoryFilter.getLabelResId()), filterChildren(categoryNoe.getChildren(), categoryFilter, categoryId), categoryNoe.getType(), categoryNoe.isDeactivated()));
                }
            }
            else
            {
                categoryFilters.add(new CategoryNode(categoryFilter.getFilterId(), StringResources.getString(categoryFilter.getLabelResId()), filterChildren(backCategory.getChildren(), categoryFilter, null), null, Boolean.FALSE));
            }
        }

        return categoryFilters;
    }

    /**
     * Filter child categories of categories
     * A category is kept, and its children filtered further, if it contains the ad type of the filter
     * AND one of:
     * - the filter has its own list of child ids
     * - the category is not a child id of any filter
     * - the category id matches the given categoryId
     */
    private List<CategoryNode> filterChildren(List<CategoryNode> categories, CategoryFilter categoryFilter, Integer categoryId)
    {
        List<CategoryNode> filteredCategories = new ArrayList<CategoryNode>();
        if (categories != null)
        {
            for (CategoryNode category : categories)
            {

                if (category.containsAdType(categoryFilter.getAdType()) &&
                    (categoryFilter.hasChildIds() ||
                    !CategoryFilter.containsChildId(category.getId()) ||
                    (categoryId != null && categoryId.equals(category.getId()))))
                {
                    filteredCategories.add(new CategoryNode(category.getId(), category.getName(), filterChildren(category.getChildren(), categoryFilter, categoryId), category.getType(), category.isDeactivated()));
                }
            }
        }
        return filteredCategories;
    }

    /**
     * If a category doesn't have a type, it is supposed to search the ancestors until it finds a type object
     *
     * */
    private CategoryNode findNearestTyped(CategoryNode category)
    {
        // Stops at the first typed node; returns null when no ancestor has a type, including when
        // the walk reaches the untyped back node.
        return category == null ? null : (!category.hasType() ? findNearestTyped(category.getParent()) : category);
    }

    public boolean isJobFilter(int categoryId)
    {
        return CategoryFilter.isJobFilterId(categoryId);
    }

    public boolean hasBackCategory()
    {
        return backCategory != null;
    }

    public void refreshIfVersionChanged(String savedVersion)
    {
        // Any result is discarded here; storing happens inside CategoriesFetcher's doOnNext, and
        // errors go to a plain ErrorHandler.
        if (!api.isVersionValid(savedVersion))
        {
            // Categories are no longer valid, refresh cache and update
            getCategoriesObservable()
                .subscribe(
                    response -> ignoreResponse((HttpResponse) response),
                    new ErrorHandler()
                );
        }
    }

    /**
     * Calls made while a fetch is in flight get the same shared observable. doFinally clears it on
     * completion, error or disposal, so the next call starts a new fetch.
     */
    public synchronized Observable getCategoriesObservable()
    {
        if (cachedCategories != null)
        {
            return cachedCategories;
        }

        final CategoryRegistry registry = this;
        // Each country code is mapped to its request observable, and merge subscribes to all of
        // them and interleaves their responses.
        Observable observable = Observable.merge(Observable.fromArray(ContextHelper.getCountries().keySet().toArray()) // Get country isoCodes from
            .map(new CategoriesFetcher(this)))                                          // the configured countries

            .doFinally(()
                -> registry.clearCache()                                              // Clear the cached observable
            );

        // cache subscribes upstream only once, on first subscription, and replays every response
        // to later subscribers.
        return cachedCategories = observable.cache();

    }

    /**
     * Reads only the cached value for that country, builds the tree, then stores it on the Android
     * main thread. Any error is wrapped in an IllegalStateException and thrown from the error
     * callback.
     */
    public void fetchCategories(String country)
    {
        api
            .select(country)
            .map(
                response -> toCategoryList((GetCategories) response))                   // Map to CategoryNode list
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()
            )
            .subscribe(
                result -> applyCategories((List<CategoryNode>) result),                 // Apply categories from the response
                error -> rethrow((Throwable) error)                                     // Rethrow any error
            );
    }

    /**
     * The maps are not cleared, so old entries stay unless the reloaded data overwrites them.
     */
    public void reload()
    {
        api.refresh();
        loadCategories();
    }

    public CategoryNode getCategoryById(Integer categoryId)
    {
        return categoryId == null ? null : categoriesById.get(categoryId);
    }

    public CategoryNode getCategory(Integer categoryId)
    {
        return getCategoryById(categoryId);
    }

    public AdType getAdTypeById(int categoryId)
    {
        return CategoryFilter.findAdType(categoryId);
    }

    public CategoryNode getCategoryBySlug(String categorySlug)
    {
        // A null or empty slug returns null without touching the map.
        return categorySlug != null && !categorySlug.isEmpty() ? categoriesBySlug.get(categorySlug) : null;
    }

    public Observable<Pair<CategoryNode, CategoryNode>> getCategoriesSubject()
    {
        return categoriesSubject;
    }

    public CategoryNode getAltCategoryById(Integer altCategoryId)
    {
        return altCategoryId == null ? null : altCategoriesById.get(altCategoryId);
    }

    public CategoryNode getAllCategory()
    {
        return allCategory;
    }

    /**
     * Return sub category list of the first level of the categories
     *
     * */
    public List<CategoryNode> getSubcategories()
    {
        // Requires backCategory to be set; before any store it is null and the loop throws
        // NullPointerException.
        List<CategoryNode> subCategories = new ArrayList<CategoryNode>();
        for (CategoryNode category : backCategory.getChildren())
        {
            if (!category.isLeaf())
            {
                subCategories.addAll(category.getChildren());
            }
        }
        return subCategories;
    }

    public CategoryNode getBackCategory()
    {
        return backCategory;
    }

    /**
     * Falls back to CLASSIC when the loaded categories had no default or none were loaded.
     */
    public LayoutType getSerpLayout()
    {
        return serpLayout == null ? LayoutType.CLASSIC : serpLayout;
    }

    public String getCategoriesVersion()
    {
        return api.getVersion();
    }

    public String getVerticalFor(Integer categoryId)
    {
        CategoryNode category = findCategoryById(categoryId);
        // findCategoryById yields a typed node or null, so getType is non-null here.
        return category == null ? null : category.getType().getVertical();
    }

    /**
     * May return an ancestor rather than the node with this id: the nearest one with a type, or
     * null if none has one.
     */
    public CategoryNode findCategoryById(Integer categoryId)
    {
        CategoryNode category = null;
        if (categoryId != null)
        {
            if ((category = categoriesById.get(categoryId)) != null)
            {
                category = findNearestTyped(category);
            }
        }
        return category;
    }
}
