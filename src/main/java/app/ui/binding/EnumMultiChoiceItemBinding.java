/*
 * Wraps enum_field_multi_choice_dialog_item, whose root is itself an AppCompatCheckBox, so binding
 * needs no child lookups and getRoot returns that checkbox.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.bikroy.R;

public final class EnumMultiChoiceItemBinding {
  @NonNull
  private final AppCompatCheckBox checkBox;

  private EnumMultiChoiceItemBinding(@NonNull AppCompatCheckBox checkBox) {
    this.checkBox = checkBox;
  }

  @NonNull
  public AppCompatCheckBox getRoot() {
    return checkBox;
  }

  @NonNull
  public static EnumMultiChoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.enum_field_multi_choice_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnumMultiChoiceItemBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so null is checked here. A root that is
    // not a checkbox fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EnumMultiChoiceItemBinding((AppCompatCheckBox) rootView);
  }
}
