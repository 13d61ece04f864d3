/*
 * A single great point, which carries only its title text.
 */
package se.bratato.api.models.response

data class AreaGuidePoint(
        val title: String
)
