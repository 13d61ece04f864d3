/*
 * Lays out radio buttons left to right and wraps them onto new rows when a row runs out of width,
 * instead of keeping them on one line. addOption creates a button that carries a string key as its
 * tag, and getSelectedKey and setCheckedWithKey find buttons by that key. onMeasure computes the
 * row height that onLayout uses, so layout depends on an earlier measure pass.
 */
package app.formview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.bikroy.R;

import app.common.ui.ThemeUtils;

public class TagRadioGroup extends RadioGroup {
  private Context context;
  /**
   * Set by onMeasure to the tallest child height plus layout-param height over all children, and
   * used as the fixed step between rows.
   */
  private int rowHeight;

  public TagRadioGroup(Context context) {
    super(context);
    initContext(context);
  }

  private void initContext(Context context) {
    this.context = context;
    setOrientation(RadioGroup.HORIZONTAL);
    setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void addOption(String tag, String label) {
    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    RadioButton radioButton = new RadioButton(context);
    radioButton.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark));
    radioButton.setLayoutParams(params);
    radioButton.setText(label);
    radioButton.setTag(tag);

    int padding4 = getResources().getDimensionPixelOffset(R.dimen.gap_4);
    // A right padding of four times gap_4 spaces each option from the next.
    radioButton.setPadding(0, padding4, padding4 * 4, padding4);

    addView(radioButton);
  }

  @Nullable
  public String getSelectedKey() {
    // With nothing checked the id is -1, findViewById finds no view, and null is returned.
    RadioButton radioButton = (RadioButton) findViewById(getCheckedRadioButtonId());
    if (radioButton != null) {
      return (String) radioButton.getTag();
    }

    return null;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();
    final int width = r - l;
    int xpos = getPaddingLeft();
    int ypos = getPaddingTop();

    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();
        final RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) child.getLayoutParams();


        // A child that would cross the right edge starts a new row at the left padding, one
        // rowHeight lower.
        if (xpos + childWidth > width) {
          xpos = getPaddingLeft();
          ypos += rowHeight;
        }

        child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
        xpos += childWidth + lp.width;
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example with zero padding and zero layout-param widths: a width of 300 with children of 120,
    // 120 and 120 gives 120, then 240, then 360 > 300, so the third child wraps and two rows are
    // counted.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int childrenCount = getChildCount();

    int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    int rowWidthTotal = getPaddingLeft();
    int rowHeightTotal = getPaddingTop();

    int maxRowHeight = 0;
    for (int i = 0; i < childrenCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) child.getLayoutParams();

        // Each child may use up to the full width and any height.
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);

        child.measure(widthSpec, heightSpec);

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        maxRowHeight = Math.max(maxRowHeight, childHeight + lp.height);

        if (rowWidthTotal + childWidth > widthSize) {
          rowWidthTotal = getPaddingLeft();
          rowHeightTotal += maxRowHeight;
        }

        rowWidthTotal += childWidth + lp.width;
      }
    }

    rowHeight = maxRowHeight;
    int height;
    // An unspecified height takes all rows, an at-most height caps that at the available size, and
    // an exact height uses the given size.
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      height = rowHeightTotal + maxRowHeight;
    } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
      height = Math.min(rowHeightTotal + maxRowHeight, heightSize);
    } else { // MeasureSpec.EXACTLY
      height = heightSize;
    }

    // The reported width is always the full offered width, regardless of content.
    setMeasuredDimension(widthSize, height);

  }

  public void setCheckedWithKey(String key) {
    // Tags are matched with equals; an unknown key leaves the current selection unchanged.
    RadioButton button = findViewWithTag(key);
    if (button != null) {
      button.setChecked(true);
    }
  }


}
