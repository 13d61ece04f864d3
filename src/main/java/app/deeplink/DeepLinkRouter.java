/*
 * Turns the data URI of an Android Intent into exactly one deep link item, emitted through an
 * RxJava ObservableEmitter and followed by onComplete. subscribe first rejects a null intent or
 * empty URI, hands any adjust_tracker URI to AdjustTracker and strips that parameter, then
 * dispatches by scheme. Web URIs are matched in order against patterns from string resources,
 * app-scheme URIs are matched by substring containment, and one exact string asks for an app
 * update. Branches that need server data call ApiWrapper and emit from the success callback,
 * falling back to a DeepLinkVoid item on error codes. Search-result branches fill a
 * SerpItemBuilder, which the opened screen receives, alongside a Query sent to getSerp to learn
 * which filters exist, and keep only the values that those filters accept.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.AdjustTracker;
import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.location.LocationRepository;
import app.location.LocationTree;
import account.SeoConfigVersionStore;
import json.JsonUtils;
import text.StringUtils;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableEmitter;
import resources.StringResources;

import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.EnumFilter;
import se.bratato.api.models.request.NumericFilter;
import se.bratato.api.models.request.Query;
import se.bratato.api.models.request.TreeFilter;
import se.bratato.api.models.response.DeepLinkVoid;
import se.bratato.api.models.response.EditAdForm;
import se.bratato.api.models.response.Filter;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.GetSaveSearchResponse;
import se.bratato.api.models.response.GetSerp;
import se.bratato.api.models.response.GetShop;
import se.bratato.api.models.response.MoneyFilter;
import se.bratato.api.models.response.SlugConfigResponse;

/**
 * The class of basic deep link resolver.
 */
class DeepLinkRouter implements ObservableOnSubscribe {

    /**
     * Intent whose data URI is resolved. subscribe may replace its data with a copy that has the
     * tracker parameter removed, and the open helpers read getData again later, so they see that
     * stripped URI.
     */
    final Intent mIntent;

    /**
     * The intent may be null; subscribe checks for that and emits the empty item instead of
     * dereferencing it.
     */
    DeepLinkRouter (Intent intent) {
        mIntent = intent;
    }

    /**
     * Emits the saved search item.
     */
    private static void emitSavedSearch(ObservableEmitter emitter, GetSaveSearchResponse response) {
        // The emitted item carries only the search object from the response, not the whole
        // response.
        emitter.onNext(new SavedSearchItem(response.getSearch()));
        emitter.onComplete();
    }

    /**
     * Opens the saved search, or emits an empty deep link when it can't be loaded.
     */
    private void openSavedSearch(ObservableEmitter emitter, String searchId) {
        // On an error code only the empty item is emitted, so the subscriber still gets one item
        // and completion rather than nothing.
        ApiWrapper.getSavedSearch(searchId).subscribe(savedSearch -> emitSavedSearch(emitter, savedSearch), new ErrorHandler() {
            @Override
            protected void onCode(int statusCode) {
                emitEmpty(emitter);
            }
        });
    }

    /**
     * Package-visible, not private, and builds the item only at emission time, so every filter and
     * field added to the builder before this call is included in the emitted SerpItem.
     */
    final void emitSerpQuery(ObservableEmitter emitter, SerpItem.SerpItemBuilder serpBuilder) {
        SerpItem item = serpBuilder.build();
        emitter.onNext(item);
        emitter.onComplete();
    }

    private void emitAppUpdate(ObservableEmitter emitter) {
        final UpdateMarketAppItem item = new UpdateMarketAppItem();
        emitter.onNext(item);
        emitter.onComplete();
    }

    private void emitAdPage(ObservableEmitter emitter, GetAd response) {
        emitter.onNext(new AdDetailItem(response));
        emitter.onComplete();
    }

    private void openAdFromUri(ObservableEmitter emitter) {
        final Uri data = mIntent.getData();
        String adId;
        if (data != null && data.toString().contains("?")) {
            adId = StringUtils.substringBetween(data.toString(), "//", "?");
        } else {
            adId = StringUtils.substringAfter(data.toString(), "//");
        }

        ApiWrapper
                .getAd(adId, 5)
                .subscribe(ad -> emitAdPage(emitter, ad), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        // The base handler's own handling for the code runs first; the empty
                        // emission after it keeps the stream completing.
                        super.onCode(statusCode);
                        emitEmpty(emitter);
                    }
                });
    }

    private void emitPromoteAd(ObservableEmitter emitter, GetAd response) {
        emitter.onNext(new PromoteAdItem(response));
        emitter.onComplete();
    }

    /**
     * The id comes from the caller: the first path segment after /ad/ for web links, or the whole
     * path after the leading slash for app-scheme links. On success a PromoteAdItem wraps the
     * loaded ad.
     */
    private void openPromoteAd(ObservableEmitter emitter, String adId) {
        ApiWrapper.getAd(adId, 0)
                .subscribe(ad -> emitPromoteAd(emitter, ad), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        emitEmpty(emitter);
                    }
                });
    }

    /**
     * Deserialises the response body into an EditAdForm; toEditAdForm and toEditAdFormReply do the
     * same for the delete and reject paths.
     */
    private static EditAdForm toEditAdFormResponse(HttpResponse httpResponse) {
        EditAdForm editAdForm = httpResponse.getModel(EditAdForm.class);
        return editAdForm;
    }

    private  static void emitEditAd(ObservableEmitter emitter, EditAdForm editAdForm) {
        emitter.onNext(new EditAdItem(editAdForm.getAd()));
        emitter.onComplete();
    }

    /**
     * The ad id is everything in the URI after the edit-ad marker string, so any trailing path or
     * query text after the id stays part of it. The edit form is loaded and only its ad is put
     * into the EditAdItem.
     */
    private void openEditAd(ObservableEmitter emitter) {
        final Uri data = mIntent.getData();
        final String adId = StringUtils.substringAfter(data.toString(), StringResources.getString(R.string.deeplink_edit_ad));

        ApiWrapper
                .getEditAdForm(adId)
                .map(httpResponse -> toEditAdFormResponse(httpResponse))
                .subscribe(editAdForm -> emitEditAd(emitter, editAdForm), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        emitEmpty(emitter);
                    }
                });
    }

    private static EditAdForm toEditAdForm(HttpResponse httpResponse) {
        EditAdForm editAdForm = httpResponse.getModel(EditAdForm.class);
        return editAdForm;
    }

    private  static void emitDeleteAd(ObservableEmitter emitter, EditAdForm editAdForm) {
        emitter.onNext(new DeleteAdItem(editAdForm.getAd()));
        emitter.onComplete();
    }

    /**
     * Same flow as openEditAd, but the id follows the delete-ad marker and the result is a
     * DeleteAdItem built from the form's ad.
     */
    private void openDeleteAd(ObservableEmitter emitter) {
        final Uri data = mIntent.getData();
        final String adId = StringUtils.substringAfter(data.toString(), StringResources.getString(R.string.deeplink_delete_ad));

        ApiWrapper
                .getEditAdForm(adId)
                .map(httpResponse -> toEditAdForm(httpResponse))
                .subscribe(editAdForm -> emitDeleteAd(emitter, editAdForm), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        emitEmpty(emitter);
                    }
                });
    }

    private void emitAdDetail(ObservableEmitter emitter, GetAd response) {
        emitter.onNext(new AdDetailItem(response));
        emitter.onComplete();
    }

    /**
     * Used for web ad links, where subscribe passes the first path segment after /ad/ as the id; a
     * failed lookup emits the empty item.
     */
    private void openAdDetailsById(ObservableEmitter emitter, String adId) {
        ApiWrapper
                .getAd(adId, 5)
                .subscribe(ad -> emitAdDetail(emitter, ad), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        emitEmpty(emitter);
                    }
                });
    }

    /**
     * The raw query string is passed on unparsed; an app-scheme URI without "?" gives an empty
     * string here.
     */
    private void emitAdProducts(ObservableEmitter emitter, String rawQuery) {
        emitter.onNext(new AdProductsItem(rawQuery));
        emitter.onComplete();
    }

    private void emitBuyNow(ObservableEmitter emitter) {
        emitter.onNext(new BuyNowItem());
        emitter.onComplete();
    }

    /**
     * DeepLinkVoid is the result for links that match nothing or whose lookup fails, so a
     * subscriber can tell an unresolved link from a real destination.
     */
    private void emitEmpty(ObservableEmitter emitter) {
        final DeepLinkVoid item = new DeepLinkVoid();
        emitter.onNext(item);
        emitter.onComplete();
    }

    /**
     * The thread id is the entire raw query string after the first "?", not a named parameter.
     */
    private void emitChatConversation(ObservableEmitter emitter, String threadId) {
        emitter.onNext(new ChatWindowItem(threadId));
        emitter.onComplete();
    }

    /**
     * Used when the chat link has nothing after "?", opening the conversation list item without a
     * thread.
     */
    private void emitChatEmpty(ObservableEmitter emitter) {
        emitter.onNext(new ChatConversationItem());
        emitter.onComplete();
    }

    /**
     * Reads every query parameter once: ad_type, query, category and location go both into the
     * builder and the Query, any other key is kept in params for filter matching. A non-numeric
     * category or location value makes Integer.parseInt throw NumberFormatException out of this
     * method.
     */
    private void openSerpFromQuery(ObservableEmitter emitter) {
        SerpItem.SerpItemBuilder serpBuilder = new SerpItem.SerpItemBuilder();
        Query query = new Query();
        final Uri data = mIntent.getData();
        // Keys come from getQueryParameterNames, a set, and getQueryParameter returns the first
        // value, so a repeated key contributes only its first value.
        Map<String, String> params = new HashMap<>();

        for (String key : data.getQueryParameterNames()) {
            String value = data.getQueryParameter(key);
            switch (key) {
                case "ad_type":
                    AdType type = AdType.getAdType(value);
                    serpBuilder.setAdType(type);
                    query.setType(type);
                    break;
                case "query":
                    serpBuilder.setKeyword(value);
                    break;
                case "category":
                    int categoryId = Integer.parseInt(value);
                    serpBuilder.setCategory(categoryId);
                    query.setCategory(categoryId);
                    break;
                case "location":
                    int locationId = Integer.parseInt(value);
                    serpBuilder.setLocation(locationId);
                    query.setLocation(locationId);
                    break;
                default:
                    params.put(key, value);
                    break;
            }
        }

        // With no extra parameters there is nothing to check against server filters, so the serp
        // opens at once without a network call.
        if (params.isEmpty()) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        // Without an explicit ad_type, a leaf category's default ad type is set on both builder
        // and query, so the getSerp request carries a type.
        if (query.getType() == null && query.getCategory() != null) {
            CategoryNode category = CategoryRegistry.INSTANCE.getCategoryById(query.getCategory());
            if (category.isLeaf()) {
                AdType adType = category.getDefaultAdType();
                serpBuilder.setAdType(adType);
                query.setType(adType);
            }
        }

        // The query holds only the four known fields; the extra params are checked against the
        // filters this response returns. On an error code the serp opens with the known fields and
        // all extra params are dropped.
        ApiWrapper.getSerp(query.asHttpQuery())
                .subscribe(response -> applySerpParams(emitter, serpBuilder, params, response), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        super.onCode(statusCode);
                        emitSerpQuery(emitter, serpBuilder);
                    }
                });
    }

    /**
     * Indexes the response filters by key and turns each extra parameter into a request filter
     * according to that filter's type. Parameters without a matching filter, with a type other
     * than the four handled here, or with invalid values are dropped without notice.
     */
    private static void applySerpParams(ObservableEmitter emitter, SerpItem.SerpItemBuilder serpBuilder,
            Map<String, String> params, GetSerp response) {

        if (response.getSerp().getFilters() == null) {
            emitter.onNext(serpBuilder.build());
            emitter.onComplete();
            return;
        }

        Map<String, Filter> filters = new HashMap<>();

        for (Filter f : response.getSerp().getFilters()) {
            filters.put(f.getKey(), f);
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();

            if (!filters.containsKey(key)) {
                // skip parameters the api returns no filter for
                continue;
            }

            Filter f = filters.get(key);
            switch (f.getType()) {
                case "numeric": {
                    // Expects "min,max" with optional spaces after the comma. "100,abc" gives min
                    // 100.0 and max null; "100," splits into one element because String.split
                    // drops trailing empty strings, so nothing is added.
                    String[] split = value.split(",\\s*");
                    if (split.length != 2) {
                        break;
                    }
                    Double min = null;
                    Double max = null;
                    try {
                        min = Double.parseDouble(split[0]);
                    } catch (Exception ignored) {
                    }
                    try {
                        max = Double.parseDouble(split[1]);
                    } catch (Exception ignored) {
                    }
                    serpBuilder.addFilter(new NumericFilter(min, max, f.getKey()));
                    break;
                }
                // Keeps only keys the server lists for this filter: "new, used, foo" with allowed
                // keys new and used gives [new, used]. The filter is added only if at least one
                // key survives.
                case "enum": {
                    List<se.bratato.api.models.response.EnumFilter.Value> allValues =
                            ((se.bratato.api.models.response.EnumFilter) f).getValues();
                    String[] split = value.split(",\\s*");
                    List<String> values = new ArrayList<>();

                    for (String valueKey : split) {
                        for (se.bratato.api.models.response.EnumFilter.Value allValue : allValues) {
                            if (allValue.getKey().equals(valueKey)) {
                                values.add(valueKey);
                                break;
                            }
                        }
                    }

                    if (!values.isEmpty()) {
                        serpBuilder.addFilter(new EnumFilter(values, f.getKey()));
                    }
                    break;
                }
                // Expects exactly three parts "min,max,currency". Unparseable bounds stay null,
                // but the currency must equal one of the filter's currency keys or the whole
                // parameter is skipped.
                case "money": {
                    List<MoneyFilter.Currency> allCurrency = ((MoneyFilter) f).getCurrencies();
                    String[] split = value.split(",\\s*");
                    if (split.length != 3) {
                        break;
                    }
                    Integer min = null;
                    Integer max = null;
                    try {
                        min = Integer.parseInt(split[0]);
                    } catch (Exception ignored) {
                    }
                    try {
                        max = Integer.parseInt(split[1]);
                    } catch (Exception ignored) {
                    }
                    String currency = null;
                    // The loop does not stop at a match; any match just sets currency to the third
                    // part, so the result is the same.
                    for (MoneyFilter.Currency cur : allCurrency) {
                        if (cur.getKey().equals(split[2])) {
                            currency = split[2];
                        }
                    }
                    if (currency == null) {
                        break;
                    }
                    serpBuilder.addFilter(
                            new se.bratato.api.models.request.MoneyFilter(min, max, currency, f.getKey()));
                    break;
                }
                // A value equal to a top-level key of the tree becomes a parent value; any other
                // value is taken as a child value without checking. If no parent value is found
                // the filter is not added, so child-only input is dropped.
                case "tree": {
                    se.bratato.api.models.response.TreeFilter tree = (se.bratato.api.models.response.TreeFilter) f;
                    List<se.bratato.api.models.response.TreeFilter.Value> allValues = tree.getValues();
                    String[] split = value.split(",\\s*");
                    List<String> parentValues = new ArrayList<>();
                    List<String> childValues = new ArrayList<>();

                    for (String valueKey : split) {
                        boolean isParent = false;
                        for (se.bratato.api.models.response.TreeFilter.Value allValue : allValues) {
                            if (allValue.getKey().equals(valueKey)) {
                                parentValues.add(valueKey);
                                isParent = true;
                                break;
                            }
                        }

                        if (!isParent) {
                            childValues.add(valueKey);
                        }
                    }

                    if (!parentValues.isEmpty()) {
                        serpBuilder.addFilter(new TreeFilter(tree.getKey(), parentValues,
                                tree.getChildKey(), childValues));
                    }
                    break;
                }
            }
        }

        // Params are iterated from a HashMap, so the order in which filters are added to the
        // builder is not defined.
        emitter.onNext(serpBuilder.build());
        emitter.onComplete();
    }

    /**
     * Open serp with tree filter, the value looks like location/category/brand/model
     */
    private void openSerpTree(ObservableEmitter emitter, String value) {
        // Routes to openSerpWithFacet with the brand facet, so segments two and three become a
        // brand/model tree filter.
        openSerpWithFacet(emitter, value, "brand");
    }

    /**
     * Open serp for a location/category path filtered by the given facet
     */
    private void openSerpWithFacet(ObservableEmitter emitter, String value, String facet) {
        // Path segments are location, category, then facet data. The first segment must be a known
        // location slug or equal the country slug resource; the country slug gives a null
        // location. Location-only and location/category paths open without a network call; longer
        // paths call getSerp and finish in applyBrandFilter, applyConditionFilter or
        // applyGenericFilter.
        SerpItem.SerpItemBuilder serpBuilder = new SerpItem.SerpItemBuilder();
        Query query = new Query();
        // split drops trailing empty segments, so "loc/cat/" counts as two segments and an empty
        // value counts as one.
        String[] split = value.split("/");

        Integer locationId = parseLocationId(split[0]);
        String localeCountrySlug = StringResources.getString(R.string.deeplink_country_slug);
        if (locationId == null && !localeCountrySlug.equals(split[0])) {
            emitEmpty(emitter);
            return;
        }

        serpBuilder.setLocation(locationId);
        query.setLocation(locationId);

        if (split.length == 1) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        // An unknown category slug ends the link with the empty item even though the location was
        // valid.
        CategoryNode category = CategoryRegistry.INSTANCE.getCategoryBySlug(split[1]);
        if (category == null) {
            emitEmpty(emitter);
            return;
        }

        Integer categoryId = category.getId();
        serpBuilder.setCategory(categoryId);
        query.setCategory(categoryId);

        if (split.length == 2) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }


        // For a leaf category the first of its ad types is chosen; a category with no ad types
        // leaves the type unset.
        if (query.getType() == null && query.getCategory() != null && category.isLeaf()) {
            List<AdType> adTypes = category.getAllAdTypes();
            if (!adTypes.isEmpty()) {
                AdType adType = adTypes.get(0);
                serpBuilder.setAdType(adType);
                query.setType(adType);
            }
        }

        // Path loc/cat/acme/x1 gives parent [acme] and child [acme-x1]; with three segments there
        // is no child. Any segment after the fourth is ignored, and five or more segments also
        // leave the model unset.
        if ("brand".equals(facet)) {
            String brand = split[2];
            String model = null;
            if (split.length == 4) {
                model = split[3];
            }

            List<String> parentValues = new ArrayList<>();
            List<String> childValues = new ArrayList<>();
            parentValues.add(brand);

            if (model != null) {
                childValues.add(brand + "-" + model);
            }

            // The tree filter is serialised into the query so getSerp is asked with it;
            // applyBrandFilter adds the same filter to the builder after the response arrives.
            List filters = new ArrayList<>();
            filters.add(new TreeFilter("brand", parentValues, "model", childValues));
            query.setFilters(JsonUtils.toJsonArray(filters));

            ApiWrapper.getSerp(query.asHttpQuery())
                    .subscribe(response -> applyBrandFilter(emitter, serpBuilder, parentValues, childValues, response),
                            new RetryErrorHandler(this, emitter, serpBuilder));
            return;
        }

        // Condition paths need at least four segments to reach this branch: segment two is the
        // condition value, segment three is put into a brand tree filter and segment four, when
        // present, into a model value. For loc/cat/used/acme/x1 the tree gets [acme] and
        // [acme-x1], and "used" is matched later against the condition filter.
        if ("condition".equals(facet) && split.length > 3) {
            String parentValue = split[3];
            String childValue = null;
            if (split.length == 5) {
                childValue = split[4];
            }

            List<String> parentValues = new ArrayList<>();
            List<String> childValues = new ArrayList<>();
            parentValues.add(parentValue);

            if (childValue != null) {
                childValues.add(parentValue + "-" + childValue);
            }

            List filters = new ArrayList<>();
            filters.add(new TreeFilter("brand", parentValues, "model", childValues));
            query.setFilters(JsonUtils.toJsonArray(filters));

            ApiWrapper.getSerp(query.asHttpQuery())
                    .subscribe(response -> applyConditionFilter(emitter, serpBuilder, parentValues, childValues, split, facet, response),
                            new RetryErrorHandler(this, emitter, serpBuilder));
            return;
        }

        // Item type paths, and condition paths with only three segments, come here, so no tree
        // filter is sent and segment two is matched against the facet in applyGenericFilter.
        ApiWrapper.getSerp(query.asHttpQuery())
                .subscribe(response -> applyGenericFilter(emitter, serpBuilder, split, facet, response),
                        new RetryErrorHandler(this, emitter, serpBuilder));
    }

    /**
     * When the response has no filters the serp opens without the tree filter. Otherwise the tree
     * filter is added and the builder also gets the full list of server filters.
     */
    private void applyBrandFilter(ObservableEmitter emitter, SerpItem.SerpItemBuilder serpBuilder,
                                  List<String> parentValues,
                                  List<String> childValues, GetSerp response) {
        if (response.getSerp().getFilters() == null) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        serpBuilder.addFilter(new TreeFilter("brand", parentValues, "model", childValues));
        serpBuilder.setFilters(response.getSerp().getFilters());
        emitSerpQuery(emitter, serpBuilder);
    }

    /**
     * Segment two is the condition; dashes become underscores before matching, so "like-new" is
     * looked up as "like_new". It is added as an enum filter only when the facet is an enum that
     * lists that key.
     */
    private void applyConditionFilter(ObservableEmitter emitter, SerpItem.SerpItemBuilder serpBuilder,
                                      List<String> parentValues,
                                      List<String> childValues, String[] split, String facet,
                                      GetSerp response) {
        if (response.getSerp().getFilters() == null) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        serpBuilder.addFilter(new TreeFilter("brand", parentValues, "model", childValues));
        serpBuilder.setFilters(response.getSerp().getFilters());

        String value = split[2].replace("-", "_");

        Map<String, Filter> filters = new HashMap<>();

        for (Filter f : response.getSerp().getFilters()) {
            filters.put(f.getKey(), f);
        }

        Filter f = filters.get(facet);
        if (f != null && "enum".equals(f.getType())) {
            List<se.bratato.api.models.response.EnumFilter.Value> allValues =
                    ((se.bratato.api.models.response.EnumFilter) f).getValues();
            List<String> values = new ArrayList<>();

            for (se.bratato.api.models.response.EnumFilter.Value allValue : allValues) {
                if (allValue.getKey().equals(value)) {
                    values.add(value);
                    break;
                }
            }

            if (!values.isEmpty()) {
                serpBuilder.addFilter(new EnumFilter(values, f.getKey()));
            }
        }

        emitSerpQuery(emitter, serpBuilder);
    }

    /**
     * Copies the server's filter list onto the builder unchanged; a null list leaves the builder
     * as it was.
     */
    private void applyTypeFilters(ObservableEmitter emitter, SerpItem.SerpItemBuilder serpBuilder, GetSerp response) {
        if (response.getSerp().getFilters() == null) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        serpBuilder.setFilters(response.getSerp().getFilters());
        emitSerpQuery(emitter, serpBuilder);
    }

    /**
     * Only called when the path has at least three segments, so split[2] exists. Segment two with
     * dashes turned into underscores must be a listed key of the facet's enum filter; a missing
     * facet, a non-enum facet or an unknown key opens the serp without it.
     */
    private void applyGenericFilter(ObservableEmitter emitter, SerpItem.SerpItemBuilder serpBuilder, String[] split,
                                    String facet, GetSerp response) {
        if (response.getSerp().getFilters() == null) {
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        Map<String, Filter> filters = new HashMap<>();
        String value = split[2].replace("-", "_");

        for (Filter f : response.getSerp().getFilters()) {
            filters.put(f.getKey(), f);
        }

        if (!filters.containsKey(facet)) {
            // the api returns no filter for this facet, so the serp opens without it
            emitSerpQuery(emitter, serpBuilder);
            return;
        }

        Filter f = filters.get(facet);
        if ("enum".equals(f.getType())) {
            List<se.bratato.api.models.response.EnumFilter.Value> allValues =
                    ((se.bratato.api.models.response.EnumFilter) f).getValues();
            List<String> values = new ArrayList<>();

            for (se.bratato.api.models.response.EnumFilter.Value allValue : allValues) {
                if (allValue.getKey().equals(value)) {
                    values.add(value);
                    break;
                }
            }

            if (!values.isEmpty()) {
                serpBuilder.addFilter(new EnumFilter(values, f.getKey()));
            }
        }

        emitSerpQuery(emitter, serpBuilder);
    }

    /**
     * Opens category serp page for ads of an item type.
     */
    private void openSerpItemType(ObservableEmitter emitter, String value) {
        // Segment two is matched against the item_type enum filter through applyGenericFilter.
        openSerpWithFacet(emitter, value, "item_type");
    }

    /**
     * Opens category serp page for ads of a condition.
     */
    private void openSerpCondition(ObservableEmitter emitter, String value) {
        // Segment two is the condition value; segments three and four, when present, go into the
        // brand/model tree filter.
        openSerpWithFacet(emitter, value, "condition");
    }

    /**
     * Opens serp page with doorstep delivery filter.
     * @param emitter emitter
     */
    private void openSerpDoorstepDelivery(ObservableEmitter emitter) {
        // Sets only the delivery flag; no location, category or query values from the URI are
        // used.
        emitter.onNext(new SerpItem.SerpItemBuilder().setDoorstepDelivery(true).build());
        emitter.onComplete();
    }

    /**
     * Opens serp for a sequence path: the root slug, then the location, the category and the filter values.
     * Every two characters of the root slug name one filter. When the root slug is mapped, the slug mapping
     * configuration is loaded first and used to translate the values.
     */
    private void openSerpSequence(ObservableEmitter emitter, String value) {
        // The path is rootSlug/location/category followed by filter values. All of the synchronous
        // work runs inside the try, so an index or number error while reading the path ends in the
        // empty item.
        SerpItem.SerpItemBuilder serpBuilder = new SerpItem.SerpItemBuilder();
        Query query = new Query();
        try {
            String[] split = value.split("/");
            String rootSlug = split[0];
            // Unlike openSerpWithFacet, an unknown location slug is not rejected here; it just
            // leaves the location null.
            Integer locationId = parseLocationId(split[1]);
            serpBuilder.setLocation(locationId);
            query.setLocation(locationId);

            if (split.length == 2) {
                emitSerpQuery(emitter, serpBuilder);
                return;
            }

            CategoryNode category = CategoryRegistry.INSTANCE.getCategoryBySlug(split[2]);
            if (category == null) {
                emitEmpty(emitter);
                return;
            }

            Integer categoryIdValue = category.getId();
            // Unboxed once so the same int serves the builder and the slug mapping request.
            int categoryId = categoryIdValue;
            serpBuilder.setCategory(categoryId);
            query.setCategory(categoryIdValue);

            if (split.length == 3) {
                emitSerpQuery(emitter, serpBuilder);
                return;
            }

            // default to the first ad type of a leaf category
            if (query.getType() == null && query.getCategory() != null && category.isLeaf()) {
                List<AdType> adTypes = category.getAllAdTypes();
                if (!adTypes.isEmpty()) {
                    AdType adType = adTypes.get(0);
                    serpBuilder.setAdType(adType);
                    query.setType(adType);
                }
            }

            // A mapped root slug needs the mapping configuration for this category and ad type
            // before values can be translated. If no ad type was chosen above, getKey on the null
            // type throws inside the try and the catch emits the empty item; a failed config
            // request also emits it.
            if (SeoConfigVersionStore.INSTANCE.isMapped(rootSlug)) {
                ApiWrapper.getSlugMappingConfiguration(categoryId, query.getType().getKey())
                        .subscribe(slugConfigResponse ->
                        applySlugFilters(rootSlug, serpBuilder, query, split, emitter, slugConfigResponse),
                                throwable -> emitEmpty(emitter));
            } else {
                applySerpFilters(rootSlug, serpBuilder, query, split, emitter, null);
            }
        } catch (Exception ignored) {
            // a malformed sequence path opens an empty deep link
            emitEmpty(emitter);
        }
    }

    /**
     * Passes the loaded configuration on, so values of mapped slugs are translated in
     * applySerpFilters.
     */
    private void applySlugFilters(String rootSlug, SerpItem.SerpItemBuilder serpBuilder, Query query, String[] split,
                                     ObservableEmitter emitter, SlugConfigResponse slugConfigResponse) {
        applySerpFilters(rootSlug, serpBuilder, query, split, emitter, slugConfigResponse);
    }

    /**
     * Reads the root slug two characters at a time, so it must have even length. Each pair is
     * looked up as "tree.key", "enum.key" or "numeric.key" and consumes path values in order from
     * index 3. With pair ab as tree.brand and cd as tree.model, path abcd/loc/cat/acme/x1 gives
     * brand [acme] and model [acme-x1], two values consumed.
     */
    private void applySerpFilters(String rootSlug, SerpItem.SerpItemBuilder serpItemBuilder, Query query,
                                     String[] split, ObservableEmitter emitter,
                                     SlugConfigResponse slugConfigResponse) {

        int len = rootSlug.length();
        // Indexes 0 to 2 hold the root slug, location and category, so filter values start at 3.
        int count = 3;
        for (int i = 0; i < len; i += 2) {
            String slug = rootSlug.substring(i, i + 2);
            String filterType = SeoConfigVersionStore.INSTANCE.getFilterType(slug);
            // A pair with no known filter type consumes no path value.
            if (filterType != null && filterType.startsWith("tree.")) {
                String parentKey = filterType.substring(filterType.lastIndexOf(".") + 1);
                String childKey = null;
                List<String> parentValues = new ArrayList<>();
                List<String> childValues = new ArrayList<>();
                String parentValue;
                // A value is translated only when the configuration was loaded and this pair
                // itself is mapped; otherwise the raw path segment is used.
                if (slugConfigResponse != null && SeoConfigVersionStore.INSTANCE.isMapped(slug)) {
                    parentValue = SeoConfigVersionStore.INSTANCE.mapValue(slugConfigResponse, "tree", parentKey, split[count++]);
                } else {
                    parentValue = split[count++];
                }

                parentValues.add(parentValue);

                // If the next pair is also a tree type it becomes the child of this one: i moves
                // past it so the loop does not read it again, and its value is joined to the
                // parent value with a dash.
                if (i + 2 < len) {
                    // check if children exists
                    String childRootSlug = rootSlug.substring(i + 2, i + 4);
                    String childFilterType = SeoConfigVersionStore.INSTANCE.getFilterType(childRootSlug);
                    if (childFilterType != null && childFilterType.startsWith("tree.")) {
                        // parent value and child value will be combined with dash
                        i += 2;
                        childKey = childFilterType.substring(filterType.lastIndexOf(".") + 1);
                        String childValue;
                        if (slugConfigResponse != null && SeoConfigVersionStore.INSTANCE.isMapped(slug)) {
                            childValue = SeoConfigVersionStore.INSTANCE.mapValue(slugConfigResponse, "tree", childKey, split[count++]);
                        } else {
                            childValue = split[count++];
                        }
                        childValues.add(parentValue + "-" + childValue);
                    }
                }
                // setFilters replaces the query filters with this single tree filter each time, so
                // getSerp receives only the last tree filter, while the builder keeps every filter
                // added.
                List filters = new ArrayList<>();
                filters.add(new TreeFilter(parentKey, parentValues, childKey, childValues));
                serpItemBuilder.addFilter(new TreeFilter(parentKey, parentValues, childKey, childValues));
                query.setFilters(JsonUtils.toJsonArray(filters));
            } else if (filterType != null && filterType.startsWith("enum.")) {
                String key = filterType.substring(filterType.lastIndexOf(".") + 1);
                List<String> values = new ArrayList<>();
                if (slugConfigResponse != null && SeoConfigVersionStore.INSTANCE.isMapped(slug)) {
                    values.add(SeoConfigVersionStore.INSTANCE.mapValue(slugConfigResponse, "enum", key, split[count++]));
                } else {
                    values.add(split[count++]);
                }
                serpItemBuilder.addFilter(new EnumFilter(values, key));
            } else if (filterType != null && filterType.startsWith("numeric.")) {
                String key = filterType.substring(filterType.lastIndexOf(".") + 1);
                Double min, max;
                if (slugConfigResponse != null && SeoConfigVersionStore.INSTANCE.isMapped(slug)) {
                    min = Double.parseDouble(SeoConfigVersionStore.INSTANCE.mapValue(slugConfigResponse, "numeric", key, split[count++]));
                    max = min;
                } else {
                    min = Double.parseDouble(split[count++]);
                    max = min;
                }
                serpItemBuilder.addFilter(new NumericFilter(min, max, key));
            }
        }
        // The request carries location, category, ad type and the last tree filter; a successful
        // response copies its filter list onto the builder through applyTypeFilters.
        ApiWrapper.getSerp(query.asHttpQuery())
                .subscribe(response -> applyTypeFilters(emitter, serpItemBuilder, response),
                        new RedirectErrorHandler(this, emitter, serpItemBuilder));
    }

    /**
     * Opens serp page in app for a location, category and ad type path
     */
    private void openSerpType(ObservableEmitter emitter, String value) {
        // Expects location/category/adType segments; fewer than three segments throws
        // ArrayIndexOutOfBoundsException. An unknown location slug gives a null location, and no
        // network call is made.
        String[] split = value.split("/");

        Integer locationId = parseLocationId(split[0]);
        CategoryNode categoryNode = CategoryRegistry.INSTANCE.getCategoryBySlug(split[1]);
        if (categoryNode == null) {
            emitEmpty(emitter);
            return;
        } else {
            int categoryId = categoryNode.getId();
            AdType adType = AdType.getAdTypeFromSlug(split[2]);
            SerpItem.SerpItemBuilder serpBuilder = new SerpItem.SerpItemBuilder();
            serpBuilder.setLocation(locationId)
                    .setCategory(categoryId)
                    .setAdType(adType);

            emitter.onNext(serpBuilder.build());
            emitter.onComplete();
        }
    }

    /**
     * Opens serp page in app for a location and keyword path
     */
    private void openSerpQuery(ObservableEmitter emitter, String value) {
        // The second segment becomes the keyword with dashes read as spaces, so "red-bike"
        // searches for "red bike".
        String[] segments = value.split("/");
        Integer locationId = parseLocationId(segments[0]);
        String query = segments[1].replace('-', ' ');

        SerpItem.SerpItemBuilder serpBuilder = new SerpItem.SerpItemBuilder();
        serpBuilder.setLocation(locationId).setKeyword(query);
        emitter.onNext(serpBuilder.build());
        emitter.onComplete();
    }

    /**
     * Returns null for an unknown slug instead of throwing, and callers decide whether null is
     * allowed.
     */
    private Integer parseLocationId(String slug) {
        LocationRepository locRepo = LocationRepository.INSTANCE;
        final LocationTree.LocationNode locationNode = locRepo.getLocationBySlug(slug);
        return locationNode == null ? null : locationNode.getId();
    }

    /**
     * Open my resume page
     */
    private void openMyResume(ObservableEmitter emitter) {
        final MyResumeItem item = new MyResumeItem();
        emitter.onNext(item);
        emitter.onComplete();
    }


    /**
     * Open my ads page
     */
    private void openMyAds(ObservableEmitter emitter) {
        emitter.onNext(new MyAdsItem());
        emitter.onComplete();
    }

    /**
     * Open my account page
     */
    private void openMyAccount(ObservableEmitter emitter) {
        final MyAccountItem item = new MyAccountItem();
        emitter.onNext(item);
        emitter.onComplete();
    }

    /**
     * No lookup is needed; the item alone opens the favorites screen.
     */
    private void openFavorites(ObservableEmitter emitter) {
        final FavoritesItem item = new FavoritesItem();
        emitter.onNext(item);
        emitter.onComplete();
    }

    private void openMembership(ObservableEmitter emitter) {
        final MembershipItem item = new MembershipItem();
        emitter.onNext(item);
        emitter.onComplete();
    }

    private void openMyMembership(ObservableEmitter emitter) {
        final MyMembershipItem item = new MyMembershipItem();
        emitter.onNext(item);
        emitter.onComplete();
    }

    /**
     * Open post ad page
     */
    private void openPostAd(ObservableEmitter emitter) {
        final PostAdItem item = new PostAdItem();
        emitter.onNext(item);
        emitter.onComplete();
    }

    /**
     * The ad id is everything after the reject-ad marker string; the edit form is loaded so the
     * AdRejectedItem carries its ad.
     */
    private void openRejectAd(ObservableEmitter emitter) {
        final Uri data = mIntent.getData();
        final String adId = StringUtils.substringAfter(data.toString(), StringResources.getString(R.string.deeplink_reject_ad));

        ApiWrapper
                .getEditAdForm(adId)
                .map(httpResponse -> toEditAdFormReply(httpResponse))
                .subscribe(editAdForm -> emitRejectAd(emitter, editAdForm), new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        emitEmpty(emitter);
                    }
                });
    }

    private static EditAdForm toEditAdFormReply(HttpResponse httpResponse) {
        EditAdForm editAdForm = httpResponse.getModel(EditAdForm.class);
        return editAdForm;
    }

    private  static void emitRejectAd(ObservableEmitter emitter, EditAdForm editAdForm) {
        emitter.onNext(new AdRejectedItem(editAdForm.getAd()));
        emitter.onComplete();
    }

    /**
     * Web links pass everything after /shops/, so any further path segments stay part of the slug
     * sent to getShop.
     */
    private void openShop(ObservableEmitter emitter, String shopSlug) {
        ApiWrapper.getShop(shopSlug).subscribe(shop -> emitShop(emitter, shop),
                new ErrorHandler() {
                    @Override
                    protected void onCode(int statusCode) {
                        emitEmpty(emitter);
                    }
                });
    }

    private static void emitShop(ObservableEmitter emitter, GetShop shop) {
        emitter.onNext(new ShopDetailItem(shop));
        emitter.onComplete();
    }

    private void emitSellFast(ObservableEmitter emitter) {
        emitter.onNext(new SellFastItem());
        emitter.onComplete();
    }

    /**
     * Thin entry point so the dispatch in subscribe reads like the other open calls.
     */
    private void openSellFast(ObservableEmitter emitter) {
        emitSellFast(emitter);
    }

    private void emitStaySafe(ObservableEmitter emitter) {
        emitter.onNext(new StaySafeItem());
        emitter.onComplete();
    }

    private void openStaySafe(ObservableEmitter emitter) {
        emitStaySafe(emitter);
    }

    /**
     * Open doorstep delivery page.
     */
    private void showDoorstepDelivery(ObservableEmitter emitter) {
        emitter.onNext(new DsdLandingItem());
        emitter.onComplete();
    }

    /**
     * Entry point run for each subscription; every path ends in a single onNext and onComplete,
     * either at once or from a request callback.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        if (mIntent == null) {
            emitEmpty(emitter);
            return;
        }

        Uri data = mIntent.getData();
        if (data == null || StringUtils.isEmpty(data.toString())) {
            emitEmpty(emitter);
            return;
        }

        // The tracker URI is handed to AdjustTracker before stripping. The first regex turns
        // "?adjust_tracker=abc&x=1" into "?x=1"; the second removes a remaining
        // "&adjust_tracker=…" or a final "?adjust_tracker=…" up to the next & or the end, so
        // "…?x=1&adjust_tracker=abc" becomes "…?x=1".
        if (data.getQueryParameter("adjust_tracker") != null) {
            AdjustTracker.handleOpenUrl(data);
            data = Uri.parse(
                    data.toString().replaceAll("\\?adjust_tracker[^&]*&", "?")
                            .replaceAll("[&?]adjust_tracker.*?(?=&|$)", ""));
            // Written back so helpers that read mIntent.getData later parse the stripped URI.
            mIntent.setData(data);
        }

        // Scheme comparison ignores case, so HTTP and https both count as web links.
        if (StringUtils.equalsIgnoreCase(data.getScheme(),
                StringResources.getString(R.string.web_scheme_http)) || StringUtils.equalsIgnoreCase(data.getScheme(),
                StringResources.getString(R.string.web_scheme_https))) {
            // web schemes
            if (data.toString().matches(StringResources.getString(R.string.app_link_serp_pattern_sequence))) {
                // Patterns are tried in this order and the first match wins; the tree handler,
                // which takes everything after /ads/, comes after the lettered /ads/s/, /ads/c/,
                // /ads/t/, /ads/i/ and /ads/q/ prefixes.
                openSerpSequence(emitter, StringUtils.substringAfter(data.getPath(), "/ads/s/"));
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.app_link_serp_pattern_condition))) {
                openSerpCondition(emitter, StringUtils.substringAfter(data.getPath(), "/ads/c/"));
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.app_link_serp_pattern_type))) {
                openSerpType(emitter, StringUtils.substringAfter(data.getPath(), "/ads/t/"));
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.app_link_serp_pattern_item_type))) {
                openSerpItemType(emitter, StringUtils.substringAfter(data.getPath(), "/ads/i/"));
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.app_link_serp_pattern_query))) {
                openSerpQuery(emitter, StringUtils.substringAfter(data.getPath(), "/ads/q/"));
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_serp_doorstep_delivery))) {
                openSerpDoorstepDelivery(emitter);
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.app_link_serp_pattern_tree))) {
                openSerpTree(emitter, StringUtils.substringAfter(data.getPath(), "/ads/"));
                return;
            }

            // This pattern is matched against the path only, not the full URI, and is tried before
            // the ad details pattern.
            if (data.getPath().matches(StringResources.getString(R.string.app_link_promote_ad_pattern))) {
                openPromoteAd(emitter, StringUtils.substringAfter(data.getPath(), "/ad/").split("/")[0]);
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_ad_details_pattern))) {
                openAdDetailsById(emitter, StringUtils.substringAfter(data.getPath(), "/ad/").split("/")[0]);
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_shops_pattern))) {
                openShop(emitter, StringUtils.substringAfter(data.getPath(), "/shops/"));
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_my_account))) {
                openMyAccount(emitter);
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_my_account_my_ads))) {
                openMyAds(emitter);
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_dsd_landing_screen))) {
                showDoorstepDelivery(emitter);
                return;
            }

            if (data.toString().matches(StringResources.getString(R.string.web_deep_link_saved_search_pattern))) {
                openSavedSearch(emitter, StringUtils.substringAfter(data.getPath(), "/saved-search/"));
                return;
            }

            // A web URI that matches none of the patterns opens nothing.
            emitEmpty(emitter);
        } else if (StringUtils.equalsIgnoreCase(data.getScheme(), StringResources.getString(R.string.app_scheme))) {

            // Markers are tested by containment in this order, so if one marker's text contains
            // another's, only the one tested first can fire.
            if (data.toString().contains(StringResources.getString(R.string.deeplink_post_ad))) {
                openPostAd(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_my_ad))) {
                openMyAds(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_reject_ad))) {
                openRejectAd(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_serp))) {
                openSerpFromQuery(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_edit_ad))) {
                openEditAd(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_delete_ad))) {
                openDeleteAd(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_my_membership))) {
                openMyMembership(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_membership))) {
                openMembership(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_ad_products))) {
                // Everything after the first "?" is passed raw; a URI without "?" gives an empty
                // string.
                String rawQuery = StringUtils.substringAfter(data.toString(), "?");
                emitAdProducts(emitter, rawQuery);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_buy_now))) {
                emitBuyNow(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_stay_safe))) {
                openStaySafe(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_sell_fast))) {
                openSellFast(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_promote_ad))) {
                // The promote id is the whole path after the first slash, not only its first
                // segment.
                openPromoteAd(emitter, StringUtils.substringAfter(data.getPath(), "/"));
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_chat_conversation))) {
                final String threadId = StringUtils.substringAfter(data.toString(), "?");
                if (!StringUtils.isEmpty(threadId)) {
                    emitChatConversation(emitter, threadId);
                } else {
                    emitChatEmpty(emitter);
                }
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_shops))) {
                openShop(emitter, StringUtils.substringAfter(data.getPath(), "/"));
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_my_account))) {
                openMyAccount(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_my_resume))) {
                openMyResume(emitter);
            } else if (data.toString().contains(StringResources.getString(R.string.deeplink_favorites))) {
                openFavorites(emitter);
            } else if (data.toString().endsWith(StringResources.getString(R.string.deeplink_doorstep_delivery))) {
                showDoorstepDelivery(emitter);
            } else {
                // Any app-scheme URI matching no marker is treated as an ad link whose id follows
                // "//".
                openAdFromUri(emitter);
            }
        } else if (data.toString().equals(StringResources.getString(R.string.deeplink_update_market_app))) {
            emitAppUpdate(emitter);
        } else {
            // Any other scheme opens nothing.
            emitEmpty(emitter);
        }
    }
}
