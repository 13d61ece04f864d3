/*
 * Wraps an auto-complete text box in a frame and maps each visible item string to a key supplied
 * by the caller. Callers fill it through add or addWithExtra, which record the key-to-text pair
 * locally and pass it on to the adapter. Typing clears the selected key and refilters the adapter.
 * A key is set again in one of two ways: the user picks a drop-down row, or focus leaves the field
 * while it holds text and no pick has been made. Gaining focus or touching the field scrolls it
 * into the enclosing scroll view and opens the drop-down. Each listener is optional and is called
 * only when set.
 */
package autocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import com.bikroy.R;

import java.util.HashMap;
import java.util.Map;

import app.fieldview.LabelVisibilityListener;
import text.StringUtils;

public class AutocompleteField extends FrameLayout {
   private FilterableTextView textView;
   private SearchAutocompleteAdapter adapter;
   
   /**
    * Maps key to display text so setSelected can restore a key's text. clear() empties only the
    * adapter, so keys added earlier are still found here.
    */
   private Map<String, String> values;
   
   private SelectionListener selectionListener;
   private LabelVisibilityListener labelShowListener;
   private HintSelectedListener hintListener;
   
   /**
    * Null whenever the text has changed since the last pick. It is set by a drop-down click, by
    * the first-row pick when focus is lost, or by setSelected.
    */
   private String selectedKey;
   private View.OnFocusChangeListener focusListener;
   private boolean hasError;
   
   /**
    * Field initializers run after the FrameLayout constructor, so getResources() is available
    * here. The value is resolved once per instance and later given to
    * ViewUtils.scrollChildIntoView as the offset.
    */
   final int scrollOffset = getResources().getDimensionPixelSize(R.dimen.post_edit_ad_scroll_offset);
   
   public AutocompleteField(@NonNull Context context) {
      this(context, null);
   }
   
   /**
    * Called from the three-argument constructor, which the other two chain to, so each instance
    * builds its text view and adapter exactly once.
    */
   private void init(@NonNull Context context) {
      textView = new FilterableTextView(context);
      values = new HashMap<>();
      textView.setHintTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.property_grey));
      textView.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark));
      
      adapter = new SearchAutocompleteAdapter(context, 0);
      textView.setAdapter(adapter);
      // FilterableTextView overrides enoughToFilter to return true, so the list can filter and
      // show even with empty text, whatever this threshold says.
      textView.setThreshold(1);
      textView.setBackgroundResource(R.drawable.spinner_background);
      textView.setSingleLine();
      
      addView(textView);
      
      textView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
      textView.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         
         }
   
         @Override
         public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         
         }
   
         @Override
         public void afterTextChanged(Editable editable) {
            if (hintListener != null) {
               hintListener.onHintSelected();
            }
            // Every edit clears the pick, including setText calls made by this class itself,
            // because the text may no longer match the chosen item.
            selectedKey = null;
            // Refilters against the adapter's full list. Empty text makes the adapter restore
            // every item.
            adapter.getFilter().filter(editable);
         }
      });
      textView.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
      
      textView.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
   }
   
   private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position indexes the filtered list. getKeyForPosition maps it back to a key through
      // the first item with equal text.
      selectedKey = adapter.getKeyForPosition(position);
      if (selectionListener != null) {
         selectionListener.onSelectionChanged();
      }
      notifyLabelShow(true);
   }
   
   /**
    * There are three cases. Gaining focus scrolls the field and opens the list. Losing focus with
    * empty text hides the label. Losing focus with text but no key adopts the first filtered row:
    * with items "Dhaka" and "Dhanmondi" and typed text "dh", the text becomes "Dhaka" and the key
    * becomes Dhaka's key.
    */
   private void onFocusChanged(View view, boolean hasFocus) {
      if (hasFocus) {
         scrollToField();
         textView.showDropDown();
         notifyLabelShow(true);
      } else if (StringUtils.isEmpty(textView.getText())) {
         notifyLabelShow(false);
      } else if (adapter != null && adapter.getCount() > 0 && selectedKey == null) {
         //no selection was made, just use the first item in the drop down list
         textView.setSelection(0);
         // setText fires the text watcher, which nulls selectedKey and refilters, so the key must
         // be assigned after this call, not before.
         textView.setText(adapter.getItem(0));
         selectedKey = adapter.getKeyForPosition(0);
         if (selectionListener != null) {
            selectionListener.onSelectionChanged();
         }
         notifyLabelShow(true);
      }
      // The outer listener is called after the internal handling. setOnFocusChangeListener stores
      // it here rather than registering it, so the view it receives is the inner text view.
      if (focusListener != null) {
         focusListener.onFocusChange(view, hasFocus);
      }
   }
   
   private boolean onTouch(View view, MotionEvent motionEvent) {
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         scrollToField();
         textView.showDropDown();
      }
      // Returning false lets the text view's own touch handling, such as focus and cursor
      // placement, still run.
      return false;
   }
   
   private void notifyLabelShow(boolean labelVisibility) {
      if (labelShowListener != null) {
         // The second argument is always true here.
         labelShowListener.onLabelShow(labelVisibility, true);
      }
   }
   
   
   private void scrollToField() {
      // The scroll view is found by id from the root view. If the field is not inside a layout
      // with that id, no scrolling happens.
      ScrollView layout = textView.getRootView().findViewById(R.id.post_edit_scrollview);
      if (layout != null) {
         ViewUtils.scrollChildIntoView(layout, textView, scrollOffset);
      }
   }
   
   public void add(@NonNull String key, @NonNull String item) {
      addWithExtra(key, item, null);
   }
   
   public int getCount() {
      return adapter.getCount();
   }
   
   public String getSelectedKey() {
      return selectedKey;
   }
   
   public void addWithExtra(@NonNull String key, @NonNull String item, @Nullable String extra) {
      // A repeated key overwrites the text stored here, but the adapter gets a second row.
      values.put(key, item);
      adapter.addItem(key, item, extra);
   }
   
   public void clear() {
      adapter.clear();
   }
   
   public void clearText() {
      textView.setText("");
   }
   
   public void setError(boolean hasError) {
      this.hasError = hasError;
      // Switches the text colour between the danger and grey theme attributes.
      ViewUtils.setTextColorAttr(textView, hasError ? R.attr.danger_danger : R.attr.primary_grey);
   }
   
   public void setDrawables(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
      textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
   }
   
   @Override
   public void setEnabled(boolean enabled) {
      // Only the inner text view is enabled or disabled. super is not called, so the frame's own
      // enabled state stays as it was.
      textView.setEnabled(enabled);
      textView.setClickable(enabled);
   }
   
   public void setHint(CharSequence hint) {
      textView.setHint(hint);
   }
   
   public void setHintSelectedListener(HintSelectedListener hintSelectedListener) {
      this.hintListener = hintSelectedListener;
   }
   
   @Override
   public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
      this.focusListener = focusChangeListener;
   }
   
   public void setOnLabelShowListener(LabelVisibilityListener listener) {
      this.labelShowListener = listener;
   }
   
   public void setOnSelectionChangedListener(@NonNull SelectionListener selectionListener) {
      this.selectionListener = selectionListener;
   }
   
   public void setSelected(String selectedKey) {
      // An unknown key is ignored, which leaves the text and the selection as they were.
      if (values.containsKey(selectedKey)) {
         // setText runs the text watcher, which nulls selectedKey. The assignment on the next line
         // then restores it.
         textView.setText(values.get(selectedKey));
         this.selectedKey = selectedKey;
      }
   }
   
   public interface SelectionListener {
      void onSelectionChanged();
   }
   
   public interface HintSelectedListener {
      void onHintSelected();
   }
   
   public AutocompleteField(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }
   
   public AutocompleteField(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      // Every constructor ends here, so init runs once per instance.
      super(context, attrs, defStyleAttr);
      init(context);
   }
   
   /**
    * enoughToFilter always returns true, so filtering and the drop-down work even with no
    * characters typed.
    */
   class FilterableTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
      public FilterableTextView(Context context) {
         super(context);
      }
      
      @Override
      public boolean enoughToFilter() {
         return true;
      }
   }
}
