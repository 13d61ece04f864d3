/*
 * Shows a section heading inside the dynamic form by inflating a TextView holding the descriptor's
 * label. It returns no value and reports no errors, so it adds nothing to the submitted data or to
 * validation, and its key only identifies it.
 */
package ad.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bikroy.R;

import app.errors.ValidationError;

import java.util.Queue;

import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldSectionTitle;

public class SectionTitleField implements FormField {

    private final TextView titleView;
    private final String key;

    public SectionTitleField(Context context, AdFormFieldSectionTitle part) {
        key = part.getKey();
        // The view is inflated without a parent, so whatever places the form's fields must add it
        // to a container.
        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.section_title_in_dynamic_form, null, false);
        titleView.setText(part.getLabel());
    }

    @Override
    public Property getValue() {
        return null;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public TextView getView() {
        return titleView;
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }
}
