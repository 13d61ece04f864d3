/*
 * Picks the concrete AdFormField subclass for a JSON form field by reading its "type" string, then
 * hands the same element back to Gson's context to deserialize as that subclass. The switch is the
 * only place where type strings are tied to classes, so a new field kind needs a case here. Any
 * type string not listed, including one that differs only in letter case, yields null rather than
 * an exception.
 */
package se.bratato.api.models.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AdFormFieldDeserializer implements JsonDeserializer<AdFormField> {

    @Override
    public AdFormField deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Throws IllegalStateException if the element is not a JSON object, such as an array or a
        // primitive.
        final JsonObject jsonObject = json.getAsJsonObject();
        // A missing "type" member makes get return null, so this line throws NullPointerException;
        // a JSON null value makes getAsString throw.
        final String type = jsonObject.get("type").getAsString();

        switch (type) {
        case "contact_info":
            // Deserializing with the concrete class rather than typeOfT makes Gson choose that
            // subclass's adapter for the unchanged element.
            return context.deserialize(json, AdFormFieldContactInfo.class);
        case "contact_info_v2":
            return context.deserialize(json, AdFormFieldContactInfoV2.class);
        case "description":
            return context.deserialize(json, AdFormFieldDescription.class);
        case "date":
            return context.deserialize(json, AdFormFieldDate.class);
        case "enum":
            return context.deserialize(json, AdFormFieldEnum.class);
        case "integer":
            return context.deserialize(json, AdFormFieldInteger.class);
        case "location":
            return context.deserialize(json, AdFormFieldLocation.class);
        case "measurement":
            return context.deserialize(json, AdFormFieldMeasurement.class);
        case "money":
            return context.deserialize(json, AdFormFieldMoney.class);
        case "money_range":
            return context.deserialize(json, AdFromFieldMoneyRange.class);
        case "multi":
            return context.deserialize(json, AdFormFieldMulti.class);
        case "size":
            return context.deserialize(json, AdFormFieldSize.class);
        case "text":
            return context.deserialize(json, AdFormFieldText.class);
        case "title":
            return context.deserialize(json, AdFormFieldTitle.class);
        case "tree":
            return context.deserialize(json, AdFormFieldTree.class);
        case "url":
            return context.deserialize(json, AdFormFieldUrl.class);
        case "year":
            return context.deserialize(json, AdFormFieldYear.class);
        // Callers receive null for unknown kinds and must check for it before use.
        default:
            return null;
        }

    }
}
