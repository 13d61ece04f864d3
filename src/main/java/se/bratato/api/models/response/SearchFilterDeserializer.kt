/*
 * Chooses the concrete SearchFilter subclass from the JSON "type" field and hands the same JSON
 * back to Gson's context to build it. Type values it does not recognise yield null.
 */
package se.bratato.api.models.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * Search filter deserializer.
 */
class SearchFilterDeserializer : JsonDeserializer<SearchFilter> {

    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext): SearchFilter? {
        val jsonObject = json.asJsonObject
        // Matching is exact and case-sensitive, so "Numeric" falls through to null.
        when (jsonObject.get("type").asString) {
            "numeric" -> return context.deserialize(json, SearchNumericFilter::class.java) as SearchFilter?

            "enum" -> return context.deserialize(json, SearchEnumFilter::class.java) as SearchFilter?

            "tree" -> return context.deserialize(json, SearchTreeFilter::class.java) as SearchFilter?

            "money" -> return context.deserialize(json, SearchMoneyFilter::class.java) as SearchFilter?
        }

        // Unmatched types return null instead of throwing a JsonParseException.
        return null
    }
}
