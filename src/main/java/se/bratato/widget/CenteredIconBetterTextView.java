package se.bratato.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * Centers the left or right compound drawable together with its text. The
 * drawable positions are applied in the layout event.
 */

public class CenteredIconBetterTextView extends BetterTextView {

  public CenteredIconBetterTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Repositions only when the layout changed. Otherwise the previous bounds remain.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Delegate to the super
    super.onLayout(changed, left, top, right, bottom);

    if (!changed) {
      return;
    }

    // Create the bounding boxes for the icon and the text
    Rect textRect = new Rect();
    Rect drawableRect = new Rect();

    CharSequence text = this.getText();
    int textLength = text.length();

    if (textLength > 0) {
      this.getPaint().getTextBounds(text.toString(), 0, textLength, textRect);
    } else {
      textRect.setEmpty();
    }

    // Obtain the boundaries of the compound drawables
    Drawable[] drawables = getCompoundDrawables();

    // Determine the number of lines
    int lines = this.getLineCount();
    int lineWidth = 0;

    // Get the actual width used by the layout
    Layout layout = this.getLayout();
    // Line width is the widest getLineRight, capped by the paint's text bounds. With no layout,
    // the text bounds are used.
    if (layout != null) {

      // Loop through each line and measure the widths
      for (int i = 0; i < lines; i++) {
        // Take the greater of the lines
        lineWidth = Math.max(lineWidth, (int) layout.getLineRight(i));
      }
    }

    // Use the text bounds when the layout gives no width
    if (lineWidth == 0) {
      lineWidth = textRect.width();
    } else {
      // Take the min of the layout width and the actual width
      lineWidth = Math.min(lineWidth, textRect.width());
    }

    // Width available inside the horizontal padding
    int contentWidth = this.getWidth() - (this.getPaddingLeft() + this.getPaddingRight());

    Drawable drawable;

    // Apply a bounds offset with respect to the drawable
    if ((drawable = drawables[0]) != null) {

      // Set the bounds based on the drawable bounds and the container center
      drawable.copyBounds(drawableRect);
      // Example for the left drawable: content 300, text 100, drawable 24, padding 8 gives (300 -
      // 124) / 2 - 8 = 80. y is reset to 0.
      drawableRect.offsetTo(
          (contentWidth - (lineWidth + drawableRect.width()) + this.getRightPaddingOffset()) / 2
              - this.getCompoundDrawablePadding(),
          0);

      // Copy the amended position
      drawables[0].setBounds(drawableRect);
    }

    // Apply a bounds offset with respect to the drawable
    if ((drawable = drawables[2]) != null) {

      // Set the bounds based on the drawable bounds and the container center
      drawable.copyBounds(drawableRect);
      // Mirrored for the right drawable. The same numbers give (124 - 300) / 2 + 8 = -80, moving
      // it left toward the text.
      drawableRect.offsetTo(
          (lineWidth + drawableRect.width() - contentWidth + this.getLeftPaddingOffset()) / 2
              + this.getCompoundDrawablePadding(),
          0);

      // Copy the amended position
      drawables[2].setBounds(drawableRect);
    }
  }
}
