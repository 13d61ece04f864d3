/*
 * A form field whose input is an autocomplete view: the label starts hidden and the input shows or
 * hides it, and label text and error state are passed on to the input too.
 */
package app.fieldview;

import android.content.Context;

import autocomplete.AutocompleteField;

/**
 * A field view whose input is an {@link AutocompleteField}.
 */
public class AutoCompleteFieldView extends BaseFieldView {

	public AutoCompleteFieldView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		AutocompleteField field = new AutocompleteField(context);
		setView(field);
		field.setOnLabelShowListener(this);
		onLabelShow(false, false);
	}

	@Override
	public void setLabel(CharSequence labelText) {
		super.setLabel(labelText);
		((AutocompleteField) view).setHint(labelText);
	}

	@Override
	public void setErrorMode(boolean errorMode) {
		super.setErrorMode(errorMode);
		((AutocompleteField) view).setError(errorMode);
	}
}
