/*
 * Builds a single-line text input for an ad's contact value and validates it either as a local
 * phone number or against email, phone and URL checks, depending on the enforceLocalPhone flag.
 * The constructor inflates the layout and sets the hint, validators, helper text and any stored
 * value. It also attaches a watcher that clears the shown error after each edit. A form later
 * calls collectErrors to gather at most one message for this field, and getValue to turn the
 * trimmed text into a ContactInfoProperty.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.validation.AnyOfValidator;
import app.validation.EmailValidator;
import app.validation.LocalPhoneValidator;
import app.validation.RequiredValidator;
import app.validation.UrlValidator;
import app.validation.Validator;
import app.errors.ValidationError;
import resources.StringResources;
import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.ContactInfoProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldContactInfo;
import se.bratato.widget.HelperTextInputLayout;

public class ContactInfoFormField implements FormField {

    /**
     * Taken from the server field, set as the view's content description, and used as the key of
     * the property returned by getValue.
     */
    private final String key;

    private final TextInputLayout view;

    /**
     * Checked in insertion order by collectErrors; for a required field the RequiredValidator
     * comes first, so its message wins over the format check.
     */
    private final List<Validator> validators = new ArrayList<>();

    public ContactInfoFormField(Context c, AdFormFieldContactInfo fieldContactInfo, boolean enforceLocalPhone) {
        key = fieldContactInfo.getKey();
        view = (TextInputLayout) LayoutInflater.from(c).inflate(R.layout.standard_textinputlayout, null, false);
        view.setContentDescription(key);

        view.getEditText().setSingleLine();

        String labelText = fieldContactInfo.getLabel();
        StringBuilder hint = new StringBuilder(labelText);
        // Required fields keep the bare label as hint; optional ones get the localized optional
        // suffix appended after a space.
        if (fieldContactInfo.isRequired()) {
            // The local-phone message is chosen when enforceLocalPhone is true, otherwise the
            // generic error string; the format check below picks its message the same way.
            String error = enforceLocalPhone ?
                StringResources.getString(R.string.error_local_phone_number_swap) :
                c.getString(R.string.error_type_8);
            validators.add(new RequiredValidator(error));
        } else {
            hint.append(" ");
            hint.append(c.getString(R.string.post_edit_ad_form_optional));
        }
        view.setHint(hint.toString());

        final String error = enforceLocalPhone ?
            StringResources.getString(R.string.error_local_phone_number_swap) :
            c.getString(R.string.error_type_8);
        // With enforceLocalPhone only LocalPhoneValidator is added; otherwise a single
        // AnyOfValidator wraps email, local phone and URL validators that all share one message.
        if (enforceLocalPhone) {
            validators.add(new LocalPhoneValidator(error));
        } else {
            validators.add(new AnyOfValidator(new Validator[]{
                new EmailValidator(error),
                new LocalPhoneValidator(error),
                new UrlValidator(error)})
            );
        }


        // The tooltip is applied only when the inflated layout is a HelperTextInputLayout; a plain
        // TextInputLayout shows no tooltip.
        if (fieldContactInfo.hasTooltip() && view instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout) view).setHelperText(fieldContactInfo.getTooltip());
        }

        // Prefills only when both the data object and its value exist, so a field without a value
        // shows just the hint.
        if (fieldContactInfo.getData() != null && fieldContactInfo.getData().getValue() != null) {
            view.getEditText().setText(fieldContactInfo.getData().getValue());
        }

        view.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the previous validation error on every edit, so a stale message does not
                // stay visible while the user corrects the input.
                view.setErrorEnabled(false);
                view.setError(null);
            }
        });
    }

    @Override
    public void collectErrors(Queue errors) {
        // Fields that are not VISIBLE are skipped entirely, so a hidden required contact field
        // adds no error.
        if (view.getVisibility() == View.VISIBLE) {
            for (Validator validator : validators) {
                if (!validator.validate(view)) {
                    errors.add(new ValidationError(view, validator.getMessage()));
                    // Stops at the first failing validator, so the queue gets at most one error
                    // for this field.
                    break;
                }
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }

    @Override
    public TextInputLayout getView() {
        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Property getValue() {
        // Trims leading and trailing spaces; empty or whitespace-only text gives null, so no
        // contact property is sent for this key.
        String fieldValue = view.getEditText().getText().toString().trim();
        if (StringUtils.isNotEmpty(fieldValue)) {
            return new ContactInfoProperty(key, fieldValue);
        }
        return null;
    }
}
