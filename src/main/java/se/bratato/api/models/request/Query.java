/*
 * Holds a search query's category, location, ad type, text, sort, filters and flags, and turns it
 * into request parameters. It is passed between Android components as a Parcelable: the parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. asHttpQuery
 * builds the serp parameters and also backs toString, while asBannerHttpQuery builds a smaller
 * parameter set for banners. equals and hashCode leave out responseFilter, imageMetaData, banners
 * and fromSerp, so two queries differing only there count as the same search.
 */
package se.bratato.api.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import se.bratato.api.http.HttpQuery;
import se.bratato.api.models.AdType;
import se.bratato.api.models.response.SortOption;
import se.bratato.api.models.response.SortOrder;

/**
 * The search (serp) query: what the user searches for and how the results are filtered and sorted.
 */
public class Query implements Parcelable {

    private Integer category;

    private Integer location;

    private AdType type;

    private String query;

    private SortOption sort;

    private SortOrder order;

    /**
     * JSON array of the applied request filters.
     */
    private String filters;

    /**
     * JSON array of the response filters offered for the query.
     */
    private String responseFilter;

    /**
     * Primitive flag: when true, asHttpQuery adds urgent=true, and when false it adds no urgent
     * parameter at all.
     */
    private boolean urgentFilter;

    /**
     * Null when the buy now filter does not apply.
     */
    private Boolean buyNowFilter;

    /**
     * Can be null, true or false; asHttpQuery passes the value to HttpQuery as it is, like the
     * other two Boolean filters below.
     */
    private Boolean byPayingMember;

    private Boolean byAuthDealer;

    private Boolean byFeaturedMember;

    /**
     * When true, asHttpQuery adds skip_ads=true; the flag is part of equals and hashCode.
     */
    private boolean skipAds;

    /**
     * Switched by addImageMetaData and removeImageMetaData; it is not compared in equals or
     * hashCode.
     */
    private boolean imageMetaData;

    /**
     * Only addBanners sets it, and only to true; nothing outside the parcel constructor sets it
     * back to false.
     */
    private boolean banners;

    /**
     * Carried through parcels, but left out of equals, hashCode and the request parameters.
     */
    private boolean fromSerp;

    /**
     * Android uses this to rebuild a Query from a parcel; newArray returns an array of nulls for
     * the caller to fill.
     */
    public static final Creator<Query> CREATOR = new Creator<Query>() {
        @Override
        public Query createFromParcel(final Parcel in) {
            return new Query(in);
        }

        @Override
        public Query[] newArray(final int size) {
            return new Query[size];
        }
    };

    /**
     * Leaves every object field null and every flag false; the chainable setters fill it in.
     */
    public Query() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A change to one must be mirrored
     * in the other, or later fields read the wrong data.
     */
    protected Query(final Parcel in) {
        // readValue, paired with writeValue, keeps a null Integer or Boolean as null instead of
        // turning it into 0 or false.
        category = (Integer) in.readValue(Integer.class.getClassLoader());
        location = (Integer) in.readValue(Integer.class.getClassLoader());
        String typeName = in.readString();
        // Enums travel as their constant name, with null as a null string. valueOf throws
        // IllegalArgumentException if the name is no longer a constant of the enum.
        type = typeName == null ? null : AdType.valueOf(typeName);
        query = in.readString();
        String sortName = in.readString();
        sort = sortName == null ? null : SortOption.valueOf(sortName);
        String orderName = in.readString();
        order = orderName == null ? null : SortOrder.valueOf(orderName);
        filters = in.readString();
        responseFilter = in.readString();
        // Each primitive flag is one byte: 1 for true, 0 for false.
        urgentFilter = in.readByte() != 0;
        buyNowFilter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        byPayingMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
        byAuthDealer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        byFeaturedMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
        skipAds = in.readByte() != 0;
        imageMetaData = in.readByte() != 0;
        banners = in.readByte() != 0;
        fromSerp = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(category);
        dest.writeValue(location);
        // Writes name(), not getKey(), because the constructor restores the value with valueOf.
        dest.writeString(type == null ? null : type.name());
        dest.writeString(query);
        dest.writeString(sort == null ? null : sort.name());
        dest.writeString(order == null ? null : order.name());
        dest.writeString(filters);
        dest.writeString(responseFilter);
        dest.writeByte((byte) (urgentFilter ? 1 : 0));
        dest.writeValue(buyNowFilter);
        dest.writeValue(byPayingMember);
        dest.writeValue(byAuthDealer);
        dest.writeValue(byFeaturedMember);
        dest.writeByte((byte) (skipAds ? 1 : 0));
        dest.writeByte((byte) (imageMetaData ? 1 : 0));
        dest.writeByte((byte) (banners ? 1 : 0));
        dest.writeByte((byte) (fromSerp ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * @return the query as the parameters of the serp request.
     */
    public HttpQuery asHttpQuery() {
        // Passes every nullable field to HttpQuery unconditionally, including null ones; only the
        // four primitive flags below are guarded. For example, category 5, type FOR_SALE and
        // urgentFilter true give category=5, type=for_sale and urgent=true. Enums are sent by
        // their API keys, not their constant names.
        HttpQuery httpQuery = new HttpQuery()
                .add("category", category)
                .add("location", location)
                .add("type", type == null ? null : type.getKey())
                .add("query", query)
                .add("sort", sort == null ? null : sort.getKey())
                .add("order", order == null ? null : order.getKey())
                .add("filters", filters)
                .add("buy_now", buyNowFilter)
                .add("by_paying_member", byPayingMember)
                .add("by_authorized_dealer", byAuthDealer)
                .add("by_featured_member", byFeaturedMember);
        // A false flag adds no parameter, rather than urgent=false; skipAds, imageMetaData and
        // banners below follow the same rule.
        if (urgentFilter) {
            httpQuery.add("urgent", true);
        }
        if (skipAds) {
            httpQuery.add("skip_ads", true);
        }
        if (imageMetaData) {
            httpQuery.add("image_meta_data", true);
        }
        if (banners) {
            httpQuery.add("banners", true);
        }
        return httpQuery;
    }

    /**
     * @return the parameters of the banners request for the serp of this query.
     */
    public String asBannerHttpQuery() {
        // Takes only page=serp plus category, location, type and query; sort, filters and all
        // flags play no part in the banner request.
        HttpQuery httpQuery = new HttpQuery()
                .add("page", "serp")
                .add("category", category)
                .add("location", location)
                .add("type", type == null ? null : type.getKey())
                .add("query", query);
        // Prefixes '?' to HttpQuery's string form, unlike asHttpQuery, which returns the HttpQuery
        // itself.
        return "?" + httpQuery;
    }

    public Integer getCategory() {
        return category;
    }

    public Query setCategory(final Integer category) {
        this.category = category;
        return this;
    }

    public Integer getLocation() {
        return location;
    }

    public Query setLocation(final Integer location) {
        this.location = location;
        return this;
    }

    public AdType getType() {
        return type;
    }

    public Query setType(final AdType type) {
        this.type = type;
        return this;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Unlike most setters here it returns nothing, so it cannot be chained; setResponseFilter,
     * setByFeaturedMember and the later flag setters are the same.
     */
    public void setQuery(final String query) {
        this.query = query;
    }

    public SortOption getSort() {
        return sort;
    }

    public Query setSort(final SortOption sort) {
        this.sort = sort;
        return this;
    }

    public SortOrder getOrder() {
        return order;
    }

    public Query setOrder(final SortOrder order) {
        this.order = order;
        return this;
    }

    public String getFilters() {
        return filters;
    }

    public Query setFilters(final String filters) {
        this.filters = filters;
        return this;
    }

    public String getResponseFilter() {
        return responseFilter;
    }

    public void setResponseFilter(final String responseFilter) {
        this.responseFilter = responseFilter;
    }

    /**
     * A primitive getter named with get rather than is.
     */
    public boolean getUrgentFilter() {
        return urgentFilter;
    }

    public Query setUrgentFilter(final boolean urgentFilter) {
        this.urgentFilter = urgentFilter;
        return this;
    }

    public Boolean getBuyNowFilter() {
        return buyNowFilter;
    }

    public Query setBuyNowFilter(final Boolean buyNowFilter) {
        this.buyNowFilter = buyNowFilter;
        return this;
    }

    /**
     * True only when the filter applies (non-null) and is on; null and false both give false.
     */
    public boolean isBuyNowFilterApplicableAndEnabled() {
        return buyNowFilter != null && buyNowFilter;
    }

    public Boolean getByPayingMember() {
        return byPayingMember;
    }

    public Query setByPayingMember(final Boolean byPayingMember) {
        this.byPayingMember = byPayingMember;
        return this;
    }

    public Boolean getByAuthDealer() {
        return byAuthDealer;
    }

    public Query setByAuthDealer(final Boolean byAuthDealer) {
        this.byAuthDealer = byAuthDealer;
        return this;
    }

    /**
     * Despite the is prefix, it returns a Boolean that may be null, and unboxing a null result
     * into boolean throws NullPointerException.
     */
    public Boolean isByFeaturedMember() {
        return byFeaturedMember;
    }

    public void setByFeaturedMember(final Boolean byFeaturedMember) {
        this.byFeaturedMember = byFeaturedMember;
    }

    public void setSkipAds(final boolean skipAds) {
        this.skipAds = skipAds;
    }

    /**
     * Makes asHttpQuery add image_meta_data=true; removeImageMetaData below undoes it.
     */
    public void addImageMetaData() {
        imageMetaData = true;
    }

    public void removeImageMetaData() {
        imageMetaData = false;
    }

    /**
     * Makes asHttpQuery add banners=true.
     */
    public void addBanners() {
        banners = true;
    }

    public boolean isFromSerp() {
        return fromSerp;
    }

    public void setFromSerp(final boolean fromSerp) {
        this.fromSerp = fromSerp;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Query)) return false;
        final Query that = (Query) o;
        // The primitive flags are checked first; responseFilter, imageMetaData, banners and
        // fromSerp are never compared.
        if (urgentFilter != that.urgentFilter) return false;
        if (skipAds != that.skipAds) return false;
        if (category != null ? !category.equals(that.category) : that.category != null) return false;
        if (location != null ? !location.equals(that.location) : that.location != null) return false;
        // Enum constants are single instances, so != compares them correctly, null included.
        if (type != that.type) return false;
        if (query != null ? !query.equals(that.query) : that.query != null) return false;
        if (sort != that.sort) return false;
        if (order != that.order) return false;
        if (filters != null ? !filters.equals(that.filters) : that.filters != null) return false;
        if (buyNowFilter != null ? !buyNowFilter.equals(that.buyNowFilter) : that.buyNowFilter != null) return false;
        if (byPayingMember != null ? !byPayingMember.equals(that.byPayingMember) : that.byPayingMember != null) return false;
        if (byAuthDealer != null ? !byAuthDealer.equals(that.byAuthDealer) : that.byAuthDealer != null) return false;
        return byFeaturedMember != null ? byFeaturedMember.equals(that.byFeaturedMember) : that.byFeaturedMember == null;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, with 0 for null and 1 or 0 for flags, so
        // equal queries hash alike.
        int result = category != null ? category.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (query != null ? query.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + (filters != null ? filters.hashCode() : 0);
        result = 31 * result + (urgentFilter ? 1 : 0);
        result = 31 * result + (buyNowFilter != null ? buyNowFilter.hashCode() : 0);
        result = 31 * result + (byPayingMember != null ? byPayingMember.hashCode() : 0);
        result = 31 * result + (byAuthDealer != null ? byAuthDealer.hashCode() : 0);
        result = 31 * result + (byFeaturedMember != null ? byFeaturedMember.hashCode() : 0);
        result = 31 * result + (skipAds ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Builds a new HttpQuery on each call, so the text always reflects the current serp
        // parameters.
        return asHttpQuery().toString();
    }
}
