/*
 * Shows a date string in a single inflated label, falls back to a DD/MM/YYYY hint, and keeps the
 * raw string for getDate.
 */
package app.formview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bikroy.R;

import text.StringUtils;

public class DateFieldView extends FrameLayout {
  private final String dateHint = "DD/MM/YYYY";
  private String date;
  private TextView dateLabel;

  public DateFieldView(Context context) {
    super(context);
    initView(context);
  }

  protected void initView(Context context) {
    dateLabel = (TextView) LayoutInflater.from(context).inflate(R.layout.datefieldview_label, this, false);
    addView(dateLabel);

    dateLabel.setHint(dateHint);
  }

  public String getDate() {
    return date;
  }

  /**
   * Stores the value as given; for null or empty values, as judged by StringUtils.isEmpty, it
   * re-applies the hint instead of setting text.
   */
  public void setDate(String value) {
    this.date = value;
    if (StringUtils.isEmpty(date)) {
      dateLabel.setHint(dateHint);
    } else {
      dateLabel.setText(date);
    }
  }
}
