/*
 * Builds a multi-select list from an AdFormFieldMulti descriptor and returns the selected option
 * keys as a MultiProperty. The constructor adds the options, restores saved selections by matching
 * their keys, and attaches a selection rule only for required fields. getValue returns a property
 * even when nothing is selected.
 */
package ad.form;

import android.content.Context;

import com.bikroy.R;

import app.validation.EnumSelectedValidator;
import app.validation.Validator;

import app.errors.ValidationError;
import app.fieldview.BaseFieldView;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.MultiProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldMulti;
import se.bratato.widget.fieldview.MultiViewFieldView;
import se.bratato.widget.multiview.MultiView;

public class MultiField implements FormField {

    private final BaseFieldView view;
    private final List<Validator> rules = new ArrayList<>();
    private final String key;

    public MultiField(Context context, AdFormFieldMulti part) {
        key = part.getKey();
        view = new MultiViewFieldView(context, false);
        view.setContentDescription(key);
        ((MultiView) view.getView()).setCategoryId(part.getCategoryId());
        StringBuilder labelBuilder = new StringBuilder(part.getLabel());
        // An optional field has no rules, so its collectErrors never adds an error.
        if (part.isRequired()) {
            rules.add(new EnumSelectedValidator(context.getString(R.string.error_type_7)));
        } else {
            labelBuilder.append(" ").append(context.getString(R.string.post_edit_ad_form_optional));
        }
        view.setLabel(labelBuilder.toString());
        if (part.getValues() != null) {
            for (AdFormFieldMulti.Value value : part.getValues()) {
                ((MultiView) view.getView())
                        .addOption(value.getKey(), value.getLabel());
            }
        }
        if (part.hasTooltip()) {
            view.setTooltip(part.getTooltip());
        }
        // Options must already be added, because saved keys are matched against them. Each option
        // key is compared with every saved key, and any saved key that matches no option is
        // ignored.
        if (part.getData() != null && part.getData().getValue() != null) {
            for (int i = 0; i < ((MultiView) view.getView()).getCount(); i++) {
                for (String item : part.getData().getValue()) {
                    if (((MultiView) view.getView()).getKeyAt(i).equals(item)) {
                        ((MultiView) view.getView()).setSelected(i);
                    }
                }
            }
        }
    }

    @Override
    public Property getValue() {
        return new MultiProperty(key,((MultiView) view.getView()).getSelectedKeys());
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public BaseFieldView getView() {
        return view;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        for (Validator rule : rules) {
            if (!rule.validate(view)) {
                errors.add(new ValidationError(view, rule.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {
        // No listener is registered here. The call only clears the error message shown on the
        // view.
        view.setErrorMessage(null);
    }
}
