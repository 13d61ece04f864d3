/*
 * Presents a single-line URL text box with an optional required check and a URL format check. The
 * constructor inflates the layout and sets the hint, validators, helper text and saved value, and
 * a text watcher clears the error on each edit. collectErrors reports the first failing rule, and
 * getValue returns the trimmed text or null.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.validation.RequiredValidator;
import app.validation.UrlValidator;
import app.validation.Validator;

import app.errors.ValidationError;

import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.UrlProperty;
import se.bratato.api.models.response.AdFormFieldUrl;
import se.bratato.widget.HelperTextInputLayout;

public class UrlField implements FormField {

    private final List rules = new ArrayList<>();
    private final TextInputLayout view;
    private final String key;

    public UrlField(final Context context, final AdFormFieldUrl urlFormField) {
        key = urlFormField.getKey();
        view = (TextInputLayout)LayoutInflater.from(context)
                .inflate(R.layout.standard_textinputlayout, null, false);
        view.getEditText()
                .setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        view.setContentDescription(key);
        view.getEditText()
                .setSingleLine();

        final StringBuilder labelBuilder = new StringBuilder(urlFormField.getLabel());

        // Required fields get a RequiredValidator first; it shares its message with the URL rule.
        if (urlFormField.isRequired()) {
            rules.add(new RequiredValidator(context.getString(R.string.error_type_9)));
        } else {
            labelBuilder.append(" ");
            labelBuilder.append(context.getString(R.string.post_edit_ad_form_optional));
        }

        view.setHint(labelBuilder.toString());

        // The URL rule is added for every field, after the required rule, so an empty required
        // field fails on the required rule before the format rule.
        rules.add(new UrlValidator(context.getString(R.string.error_type_9)));

        // The tooltip shows as helper text only when the inflated layout is a
        // HelperTextInputLayout.
        if (urlFormField.hasTooltip() && view instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout)view).setHelperText(urlFormField.getTooltip());
        }

        if (urlFormField.getData() != null) {
            view.getEditText()
                    .setText(urlFormField.getData().getValue());
        }

        view.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            // Clears the error text and its space on any edit, so a shown error lasts only until
            // the user types.
            @Override
            public void afterTextChanged(final Editable s) {
                view.setErrorEnabled(false);
                view.setError(null);
            }
        });

    }

    /**
     * Stops at the first failing rule, so each call adds at most one error.
     */
    @Override
    public void collectErrors(final Queue errors) {
        for (Object formField : rules) {
            Validator rule = (Validator)formField;
            if (!rule.validate(view)) {
                errors.add(new ValidationError(view, rule.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(final ValueListener listener) {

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
        // Trimmed before the emptiness check, so blank input gives null rather than a property.
        final String url = view.getEditText()
                .getText()
                .toString()
                .trim();

        return StringUtils.isNotEmpty(url) ? new UrlProperty(key, url) : null;
    }

}
