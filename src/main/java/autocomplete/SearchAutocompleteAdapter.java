/*
 * Keeps three lists: the display strings, their keys in the same order, and the strings that pass
 * the current filter. An optional map gives alternate row text per key. getItem, getCount and
 * isEmpty read these lists rather than ArrayAdapter's own storage, so every position refers to the
 * filtered list. The filter matches allItems by case-insensitive prefix, and publishResults
 * replaces filteredItems with the matches. getKeyForPosition maps a filtered position back to a
 * key by finding the first equal string in allItems.
 */
package autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.common.ui.ThemeUtils;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import text.StringUtils;

public class SearchAutocompleteAdapter extends ArrayAdapter {
   private final Context context;
   private final List<String> allItems;
   private final List<String> filteredItems;
   private final List<String> keys;
   private final Map<String, String> extra;
   
   public SearchAutocompleteAdapter(Context c, int r) {
      super(c, r);
      context = c;
      this.keys = new ArrayList<>();
      this.allItems = new ArrayList<>();
      this.filteredItems = new ArrayList<>();
      this.extra = new HashMap<>();
   }
   
   
   /**
    * allItems and keys stay parallel by index. With duplicate text, add("a","Dhaka") then
    * add("b","Dhaka"), both rows resolve to key "a". displayName is stored only when it is
    * non-empty.
    */
   public void addItem(String key, String item, String displayName) {
      allItems.add(item);
      filteredItems.add(item);
      keys.add(key);
      if (!StringUtils.isEmpty(displayName)) {
         extra.put(key, displayName);
      }
      notifyDataSetChanged();
   }
   
   @Override
   public void clear() {
      // extra is left as it is, and no change notification is sent.
      keys.clear();
      allItems.clear();
      filteredItems.clear();
   }
   
   @Override
   public String getItem(int position) {
      return filteredItems.get(position);
   }
   
   public String getKeyForPosition(int position) {
      String item = getItem(position);
      String foundKey = null;
      // Linear scan over allItems, so each lookup costs time proportional to the item count.
      for (int i = 0; i < allItems.size(); i++) {
         if (allItems.get(i).equals(item)) {
            foundKey = keys.get(i);
            break;
         }
      }
      return foundKey;
   }
   
   @Override
   public int getCount() {
      return filteredItems.size();
   }
   
   @Override
   public Filter getFilter() {
      return new Filter() {
         @Override
         protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            List<String> matches = new ArrayList<>();
            for (String s : allItems) {
               // Example: the constraint "dh" matches "Dhaka" and "Dhanmondi" but not "Old Dhaka",
               // because only prefixes count.
               if (s.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                  matches.add(s);
               }
            }
            result.values = matches;
            result.count = matches.size();
            return result;
         }
         
         @Override
         protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredItems.clear();
            // An empty constraint restores the whole list. A non-empty constraint with no matches
            // leaves filteredItems empty.
            if (StringUtils.isEmpty(constraint)) {
               //Reset the searchable list.
               filteredItems.addAll(allItems);
               notifyDataSetChanged();
               return;
            }
            if (results != null && results.count > 0) {
               List<?> result = (List<?>) results.values;
               for (Object object : result) {
                  if (object instanceof String) {
                     filteredItems.add((String) object);
                  }
               }
               notifyDataSetChanged();
            }
         }
      };
   }
   
   @Override
   public View getView(int i, View view, ViewGroup viewGroup) {
      if (view == null) {
         view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_search_autocomplete, viewGroup, false);
      }
      
      String s = filteredItems.get(i);
      TextView tv = view.findViewById(R.id.search_item_autocomplete);
      // When the row's key has an extra display name, that name replaces the item text in the row
      // only. getItem and filtering still use the item text.
      if (extra != null && extra.containsKey(getKeyForPosition(i))) {
         tv.setText(extra.get(getKeyForPosition(i)));
      } else {
         tv.setText(s);
      }
      // Row 0 gets a different background, matching the row that AutocompleteField picks when
      // focus is lost with no selection.
      tv.setBackgroundColor(ThemeUtils.resolveThemeAttr(context, i == 0 ? R.attr.snow_slush : R.attr.pure_white));
      return view;
   }
   
   @Override
   public boolean isEmpty() {
      return this.filteredItems.isEmpty();
   }
}
