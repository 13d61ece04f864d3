/*
 * A Gson deserializer for the abstract FormFieldValue. It reads the element's "type" string and
 * hands the same element back to Gson with the matching concrete subclass, so each subclass's
 * fields, including data, are filled reflectively. Unknown type strings produce null rather than
 * an exception.
 */
package se.bratato.api.models.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FormFieldValueDeserializer implements JsonDeserializer<FormFieldValue> {

    @Override
    public FormFieldValue deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        // The element must be a JSON object that has a "type" member. A non-object makes
        // getAsJsonObject throw, and a missing "type" makes get return null, so getAsString then
        // throws a NullPointerException.
        String fieldType = json.getAsJsonObject().get("type").getAsString();

        switch (fieldType) {
            case "text":
                // The concrete class is passed here instead of the requested type. If this
                // deserializer is registered for FormFieldValue, that keeps Gson from calling back
                // into this method for the same element.
                return context.deserialize(json, FormFieldTextValue.class);

            case "enum":
                return context.deserialize(json, FormFieldEnumValue.class);

            case "year":
                return context.deserialize(json, FormFieldYearValue.class);

            case "multi":
                return context.deserialize(json, FormFieldMultiValue.class);

            case "title":
                return context.deserialize(json, FormFieldTitleValue.class);

            case "url":
                return context.deserialize(json, FormFieldUrlValue.class);

            case "size":
                return context.deserialize(json, FormFieldSizeValue.class);

            case "integer":
                return context.deserialize(json, FormFieldIntegerValue.class);

            case "money":
                return context.deserialize(json, FormFieldMoneyValue.class);

            case "date":
                return context.deserialize(json, FormFieldDateValue.class);

            case "description":
                return context.deserialize(json, FormFieldDescriptionValue.class);

            case "measurement":
                return context.deserialize(json, FormFieldMeasurementValue.class);

            case "location":
                return context.deserialize(json, FormFieldLocationValue.class);

            case "contact_info":
                return context.deserialize(json, FormFieldContactInfoValue.class);

            case "contact_info_v2":
                return context.deserialize(json, FormFieldContactInfoV2Value.class);

            case "money_range":
                return context.deserialize(json, FormFieldMoneyRangeValue.class);

            // An unrecognised type such as "foo" yields a null element, for example a null entry
            // in a list of values, so callers must handle null.
            default:
                return null;
        }
    }
}
