/*
 * Feeds an autocomplete list of buy-now locations, showing each in the device locale's language
 * and narrowing the list as the user types. The adapter keeps two copies of the input list.
 * allLocations stays fixed as the source for every search, while filteredLocations is what
 * getCount, getItem and getView read. The Filter from getFilter scans allLocations in
 * performFiltering, then publishResults rewrites filteredLocations. getDisplayName supplies both
 * the row text and the text put into the field when a suggestion is chosen.
 */
package se.bratato.activity.addetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import account.FeatureFlags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import text.StringUtils;

import se.bratato.models.BuyNowLocation;

public class BuyNowLocationAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Unchanging copy of the constructor's list; every filter pass searches this, never the
     * narrowed list.
     */
    private final List allLocations;
    /**
     * Rows currently shown; starts as the full list and is replaced by each published filter
     * result.
     */
    private final List filteredLocations;
    /**
     * Read once at construction, so a later locale change does not relabel the rows of an existing
     * adapter.
     */
    private final Locale locale;

    public BuyNowLocationAdapter(Context context, int resource, List locations) {
        super(context, resource, locations);
        this.context = context;
        // Copied into new lists so that filtering never alters the caller's list.
        this.allLocations = new ArrayList(locations);
        this.filteredLocations = new ArrayList(locations);
        this.locale = FeatureFlags.INSTANCE.getLocale();
    }

    @Override
    public BuyNowLocation getItem(int i) {
        return (BuyNowLocation) filteredLocations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions in the filtered list, so the same id refers to a different
        // location after a filter pass.
        return i;
    }

    @Override
    public int getCount() {
        return filteredLocations.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when one is passed in; inflates a new row only when convertView is
        // null.
        if (view == null) view = LayoutInflater.from(parent.getContext()).inflate(com.bikroy.R.layout.list_item_search_autocomplete, parent, false);

        BuyNowLocation location = (BuyNowLocation) filteredLocations.get(position);
        ((TextView) view.findViewById(com.bikroy.R.id.search_item_autocomplete)).setText(getDisplayName(location));

        return view;
    }

    private String getDisplayName(BuyNowLocation location) {
        // Picks the name for the locale's language code, falling back to the area name when that
        // name is empty; e.g. under "bn" with an empty Bangla name the row shows getAreaName().
        // Languages other than en, bn, si and ta, and locations without local names, get the area
        // name.
        if (location.hasLocalNames()) {
            switch(locale.getLanguage()){
                case "en":
                    return StringUtils.isEmpty(location.getEnglishName()) ? location.getAreaName() : location.getEnglishName();
                case "bn":
                    return StringUtils.isEmpty(location.getBanglaName()) ? location.getAreaName() : location.getBanglaName();
                case "si":
                    return StringUtils.isEmpty(location.getSinhalaName()) ? location.getAreaName() : location.getSinhalaName();
                case "ta":
                    return StringUtils.isEmpty(location.getTamilName()) ? location.getAreaName() : location.getTamilName();
                default:
                    return location.getAreaName();
            }
        }
        return location.getAreaName();
    }

    public Filter getFilter() {

        return new Filter() {
            public CharSequence convertResultToString(Object resultValue) {
                // Text placed in the input when a suggestion is picked, so it matches what the row
                // displayed.
                return getDisplayName((BuyNowLocation) resultValue);
            }

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List newItems = new ArrayList();

                // A null query leaves values unset and count at 0, which publishResults treats as
                // no match.
                if (charSequence != null) {
                    for (Iterator i = allLocations.iterator(); i.hasNext(); ) {
                        BuyNowLocation location = (BuyNowLocation) i.next();
                        // A location matches if any of its local names, with empty ones replaced
                        // by the area name, contains the query ignoring case; break stops at the
                        // first hit so the location is added once. Example: query "dha" matches
                        // the name "Dhaka" because both sides are lower-cased.
                        if (location.hasLocalNames()) {
                            for (Iterator locals = location.getAllLocalNames().iterator(); locals.hasNext(); ) {
                                String localName = (String) locals.next();
                                if (StringUtils.isEmpty(localName)) {
                                    localName = location.getAreaName();
                                }
                                if (localName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                    newItems.add(location);
                                    break;
                                }
                            }
                        } else {
                            // Locations without local names are matched on the area name alone.
                            if (location.getAreaName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                newItems.add(location);
                            }
                        }
                    }

                    results.values = newItems;
                    results.count = newItems.size();
                }

                return results;
            }

            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Cleared first so the previous result never lingers alongside the new one.
                filteredLocations.clear();

                if (results != null && results.count > 0) {
                    for (Iterator i = ((List) results.values).iterator(); i.hasNext(); ) {
                        Object result = i.next();
                        // Only BuyNowLocation entries are copied; anything else in the result list
                        // is dropped.
                        if (result instanceof BuyNowLocation) {
                            filteredLocations.add((BuyNowLocation) result);
                        }
                    }
                    notifyDataSetChanged();
                } else if (StringUtils.isEmpty(charSequence)) {
                    filteredLocations.addAll(allLocations);
                    notifyDataSetChanged();
                }
            }
        };
    }
}
