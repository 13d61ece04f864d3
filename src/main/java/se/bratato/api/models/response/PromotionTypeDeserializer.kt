package se.bratato.api.models.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Maps a JSON string to PromotionType, so an unrecognised value becomes UNKNOWN instead of
 * stopping the whole parse.
 */
class PromotionTypeDeserializer : JsonDeserializer<PromotionType> {

    /**
     * Matching ignores case, and the first constant in declaration order wins.
     */
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): PromotionType {
        // asString needs a primitive; a JSON object here throws.
        val promotionString = json.asString

        // Check if the value is a defined promotion
        return PromotionType.values().toList()
            .find { it.getName().equals(promotionString, true) }
                // If not found default to unknown
            ?: PromotionType.UNKNOWN
    }
}
