/*
 * Stacks a single-line text input above a unit selector and exposes the typed value and the
 * selected unit through getters and setters.
 */
package app.formview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import se.bratato.widget.fieldview.MultiViewFieldView;
import se.bratato.widget.multiview.MultiView;

public class ValueWithUnitView extends LinearLayout {
  private TextInputLayout valueInputLayout;
  private MultiViewFieldView unitFieldView;

  public ValueWithUnitView(Context context) {
    super(context);
    setupViews(context);
  }


  private void setupViews(Context context) {
    setOrientation(LinearLayout.VERTICAL);

    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with no parent drops the layout_ attributes on the layout's root; addView then
    // applies default LinearLayout params.
    valueInputLayout = (TextInputLayout) inflater.inflate(R.layout.standard_textinputlayout, null, false);
    valueInputLayout.getEditText().setSingleLine();
    addView(valueInputLayout);

    unitFieldView = new MultiViewFieldView(context, true);
    addView(unitFieldView);
  }

  public String getSelectedUnit() {
    return ((MultiView) unitFieldView.getView()).getSelectedKey();
  }

  public MultiViewFieldView getUnitFieldView() {
    return unitFieldView;
  }

  /**
   * Returns the raw text as typed, with no trimming or digit filtering.
   */
  public String getValue() {
    return valueInputLayout.getEditText().getText().toString();
  }

  public TextInputLayout getValueInputLayout() {
    return valueInputLayout;
  }

  /**
   * Selection is made from a raw value, while getSelectedUnit reports the selected key.
   */
  public void setSelectedUnit(String value) {
    ((MultiView) unitFieldView.getView()).setSelectedFromRawValue(value);
  }

  public void setValue(CharSequence value) {
    valueInputLayout.getEditText().setText(value);
  }
}
