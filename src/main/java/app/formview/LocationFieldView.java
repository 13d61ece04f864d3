/*
 * Shows the chosen location as a tappable label and tracks a LocationNode from LocationRepository.
 * Touches on the label drive a separate focus state: a press tints the background and reports
 * focus gained to the stored listener, a release or cancel reports focus lost, and hasFocus
 * returns that flag. The setLocation overloads resolve a Location or id through the repository and
 * then update the label and the label-visibility listener.
 */
package app.formview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bikroy.R;

import app.common.ui.ViewUtils;
import app.fieldview.LabelVisibilityListener;
import app.location.LocationRepository;
import app.location.LocationTree.LocationNode;
import se.bratato.api.models.Location;

public class LocationFieldView extends FrameLayout {
  private LocationNode location;
  private TextView labelView;
  private OnFocusChangeListener focusListener;
  private boolean focused;
  private LabelVisibilityListener labelShowListener;
  /**
   * Holds the resolved colorControlActivated attribute; its data is the tint applied while the
   * label is pressed.
   */
  private TypedValue typedValue;

  public LocationFieldView(Context context) {
    super(context);
    initView(context);
  }

  /**
   * Returning false leaves the touch unconsumed, so the label's click listener still receives the
   * event.
   */
  private boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      ViewUtils.tintBackground(labelView, typedValue.data);
      focused = true;
      if (focusListener != null) {
        focusListener.onFocusChange(labelView, true);
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP
      || event.getAction() == MotionEvent.ACTION_CANCEL) {
      ViewUtils.tintBackground(labelView, R.attr.primary_grey);
      focused = false;
      if (focusListener != null) {
        focusListener.onFocusChange(labelView, false);
      }
    }

    return false;
  }

  /**
   * Tells the listener true when a location is shown and false when it is cleared; the second
   * argument is always false here.
   */
  private void updateLabel(boolean hasFocus) {
    if (labelShowListener != null) {
      labelShowListener.onLabelShow(hasFocus, false);
    }
  }

  /**
   * Unlike setLocation(null), this clears to empty text so the hint shows, and it does not notify
   * the label listener.
   */
  public void clearLocation() {
    location = null;
    labelView.setText("");
  }

  protected void initView(Context context) {

    labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.multifieldview_label, this, false);

    Drawable background = labelView.getBackground();
    background.setColorFilter(getResources().getColor(R.color.primary_grey), PorterDuff.Mode.SRC_ATOP);
    addView(labelView);

    labelView.setHint(context.getString(R.string.choose_location));

    typedValue = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, false);

    labelView.setOnTouchListener((v, event) -> onTouch(v, event));

    // In the layout editor, sample text is shown and the repository is not queried.
    if (this.isInEditMode()) {
      labelView.setText("Gothenburg");
    } else {
      location = LocationRepository.INSTANCE.getDefaultLocation();
    }
  }

  public LocationNode getLocation() {
    return location;
  }

  @Override
  public boolean hasFocus() {
    return focused;
  }

  public void setLocation(LocationNode location) {
    this.location = location;
    if (location == null) {
      labelView.setText(R.string.choose_location);
      updateLabel(false);
    } else {
      labelView.setText(location.getName());
      updateLabel(true);
    }
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // Registers the listener on both this frame and the label, so taps on either trigger it.
    super.setOnClickListener(l);
    labelView.setOnClickListener(l);
  }

  @Override
  public void setOnFocusChangeListener(OnFocusChangeListener f) {
    this.focusListener = f;
  }

  public void setOnLabelShowListener(LabelVisibilityListener labelShowListener) {
    this.labelShowListener = labelShowListener;
  }

  public void setTypedValue(TypedValue typedValue) {
    this.typedValue = typedValue;
  }

  public void setLocation(Location location) {
    setLocation(LocationRepository.INSTANCE.getLocationFor(location));
  }

  public void setLocation(Integer id) {
    setLocation(LocationRepository.INSTANCE.getLocationById(id));
  }
}
