/*
 * Form field holding a group of radio buttons added by key and label; the choice is set and read
 * back by key.
 */
package app.formview;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.fieldview.BaseFieldView;

/**
 * A field view with a label above a group of radio buttons, one for each value.
 */
public class RadioFieldView extends BaseFieldView {
  private final TagRadioGroup radioGroup;

  public RadioFieldView(Context context) {
    super(context);
    radioGroup = new TagRadioGroup(context);
    setView(radioGroup);
  }

  public void add(String key, String label) {
    radioGroup.addOption(key, label);
  }

  public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
    radioGroup.setOnCheckedChangeListener(listener);
  }

  public void setCheckedWithKey(String key) {
    // The button is found by a tag equal to the key; an unknown key leaves the current choice
    // unchanged.
    View button = radioGroup.findViewWithTag(key);
    if (button instanceof RadioButton) {
      radioGroup.check(button.getId());
    }
  }

  public String getSelectedKey() {
    return radioGroup.getSelectedKey();
  }
}
