/*
 * Stacks two autocomplete fields vertically, a parent above a child, separated by a blank spacer
 * view, and gives both the same search icon. Callers reach each field through its getter and can
 * turn the child's inner field on or off without affecting the parent.
 */
package app.formview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bikroy.R;

import app.fieldview.AutoCompleteFieldView;
import app.fieldview.BaseFieldView;
import autocomplete.AutocompleteField;

public class AutoCompletePairView extends LinearLayout {
  private final BaseFieldView parentAutoCompleteView;
  private final BaseFieldView childAutoCompleteView;

  public AutoCompletePairView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    parentAutoCompleteView = new AutoCompleteFieldView(context);
    addView(parentAutoCompleteView);
    // A width of 1 pixel and a height of gap_16 make an invisible vertical gap between the two
    // fields.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
      1,
      getResources().getDimensionPixelSize(R.dimen.gap_16));
    View spaceView = new View(getContext());
    spaceView.setLayoutParams(params);
    addView(spaceView);
    childAutoCompleteView = new AutoCompleteFieldView(context);
    addView(childAutoCompleteView);
    ((AutocompleteField) childAutoCompleteView.getView()).setDrawables(R.drawable.icon_search_grey, 0, 0, 0);
    ((AutocompleteField) parentAutoCompleteView.getView()).setDrawables(R.drawable.icon_search_grey, 0, 0, 0);
  }

  public BaseFieldView getChildAutoCompleteView() {
    return childAutoCompleteView;
  }

  public BaseFieldView getParentAutoCompleteView() {
    return parentAutoCompleteView;
  }

  /**
   * Only the child's inner input changes; the parent stays enabled.
   */
  public void setEnableChildView(boolean enable) {
    ((AutocompleteField) childAutoCompleteView.getView()).setEnabled(enable);
  }
}
