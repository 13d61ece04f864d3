/*
 * Maps layout ids and view tags to data-binding classes for the one bound layout here,
 * classic_shops_list_item, whose binding is ShopDetailBindingImpl. getDataBinder looks the layout
 * up in layoutIds, checks the root view's tag, and builds the binding; getLayoutId does the
 * reverse lookup from tag to layout resource.
 */
package se.bratato;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ShopDetailBindingImpl;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CLASSICSHOPSLISTITEM = 1;

  /**
   * Maps a layout resource id to an internal index; SparseIntArray.get returns 0 for unknown ids,
   * which is why callers test for a value above 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.classic_shops_list_item, LAYOUT_CLASSICSHOPSLISTITEM);
  }

  @Override
  public List collectDependencies() {
    ArrayList result = new ArrayList(1);
    // Adds the library's base adapters mapper for bindings not handled here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Unknown layouts skip this block and return null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case  LAYOUT_CLASSICSHOPSLISTITEM: {
          // The tag must match exactly, and any other tag on this layout throws
          // IllegalArgumentException.
          if ("layout/classic_shops_list_item_0".equals(tag)) {
            return new ShopDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for classic_shops_list_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array of views returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // No layout here is built from several root views, so after the tag check this overload
    // returns null.
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Any other tag maps to 0.
    return "layout/classic_shops_list_item_0".equals(tag) ? R.layout.classic_shops_list_item : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Binding ids are not translated, so this returns null for every id.
    return null;
  }
}
