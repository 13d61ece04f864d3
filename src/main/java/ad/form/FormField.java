package ad.form;

import java.util.Map;

import se.bratato.api.models.request.property.Property;

/**
 * Form field view that has a key and yields a request property value.
 */
public interface FormField extends form.FormField {


    interface ValueListener {
        void onValues(Map values);
    }

    void setValueListener(ValueListener listener);

    String getKey();

    /**
     * The fields shown here return null when their trimmed input is empty.
     */
    Property getValue();
}
