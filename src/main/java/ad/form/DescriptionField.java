/*
 * Presents a multi-line description text box with required, minimum-length and maximum-length
 * checks taken from the server form description. The constructor inflates a TextInputLayout and
 * sets up input type, scrolling, hint, validators, helper text and any saved text. A text watcher
 * clears the shown error on every edit, collectErrors reports only the first failing rule, and
 * getValue returns the trimmed text.
 */
package ad.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.validation.MaxLengthValidator;
import app.validation.MinLengthValidator;
import app.validation.RequiredValidator;
import app.validation.Validator;

import app.errors.ValidationError;

import resources.StringResources;

import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.DescriptionProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldDescription;
import se.bratato.widget.HelperTextInputLayout;

public class DescriptionField implements FormField {

    private final List errorRules = new ArrayList<>();
    private final TextInputLayout view;
    private final String key;

    public DescriptionField(final Context context, final AdFormFieldDescription descriptionFormField) {
        key = descriptionFormField.getKey();
        // Inflated with no parent view and not attached here.
        view = (TextInputLayout)LayoutInflater.from(context)
                .inflate(R.layout.standard_textinputlayout, null, false);
        view.setContentDescription(key);
        view.getEditText()
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // At most four lines show at once; longer text scrolls inside the box with its scroll bar
        // inset.
        view.getEditText()
                .setMaxLines(4);
        view.getEditText()
                .setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        view.getEditText()
                .setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        // Keep the parent from intercepting scroll gestures until the touch ends
        view.getEditText()
                .setOnTouchListener((v, event) -> {
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(true);

                    // ACTION_MASK strips the pointer-index bits so the up event is recognised for
                    // any pointer; after it the parent may intercept again.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(false);
                    }

                    // Returning false leaves the touch to the EditText's own handling, so cursor
                    // placement and text scrolling still work.
                    return false;
                });

        final int min = descriptionFormField.getMinimumLength();
        final int max = descriptionFormField.getMaximumLength();
        final StringBuilder labelBuilder = new StringBuilder(descriptionFormField.getLabel());

        // A required field's RequiredValidator uses the same message as the minimum-length rule,
        // with the plural form chosen by the count min.
        if (descriptionFormField.isRequired()) {
            errorRules.add(new RequiredValidator(
                    StringResources.getQuantityString(R.plurals.error_type_1a,
                            min,
                            "field",
                            descriptionFormField.getLabel()
                                    .toLowerCase(),
                            "min",
                            String.valueOf(min))));
        } else {
            labelBuilder.append(" ");
            labelBuilder.append(context.getString(R.string.post_edit_ad_form_optional));
        }

        view.setHint(labelBuilder.toString());

        // Both length rules are added for every description field, after the required rule, so
        // collectErrors checks required, then minimum, then maximum.
        errorRules.add(new MinLengthValidator(
                StringResources.getQuantityString(R.plurals.error_type_1a, min, "field", descriptionFormField.getLabel()
                        .toLowerCase(), "min", String.valueOf(min)), min));
        errorRules.add(new MaxLengthValidator(
                StringResources.getQuantityString(R.plurals.error_type_1b, max, "field", descriptionFormField.getLabel()
                        .toLowerCase(), "max", String.valueOf(max)), max));

        // Helper text is set only when the inflated layout is a HelperTextInputLayout; otherwise
        // the tooltip is not shown.
        if (descriptionFormField.hasTooltip() && view instanceof HelperTextInputLayout) {
            ((HelperTextInputLayout)view).setHelperText(descriptionFormField.getTooltip());
        }

        // Saved text is placed before the watcher is attached, so filling it does not run the
        // error reset.
        if (descriptionFormField.getData() != null && descriptionFormField.getData().getValue() != null) {
            view.getEditText()
                    .setText(descriptionFormField.getData().getValue());
        }

        view.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            // Any edit removes both the error text and its reserved space, so a message stays only
            // until the user types.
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
        for (Object formField : errorRules) {
            Validator rule = (Validator)formField;
            if (!rule.validate(view)) {
                errors.add(new ValidationError(view, rule.getMessage()));
                break;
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
        // Surrounding whitespace is trimmed before the emptiness check, so blank text gives null
        // rather than a property.
        final String description = view.getEditText()
                .getText()
                .toString()
                .trim();

        return StringUtils.isNotEmpty(description) ? new DescriptionProperty(key, description) : null;
    }
}
