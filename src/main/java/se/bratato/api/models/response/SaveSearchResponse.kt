package se.bratato.api.models.response

import java.util.ArrayList

import se.bratato.api.models.AdType

/**
 * Save search response.
 */
data class SaveSearchResponse(
        val id: String,
        val title: String,
        val description: String,

        val categoryId: Int?,
        val locationId: Int?,

        val adType: AdType?,

        val query: String?,

        val sortOption: SortOption?,
        val sortOrder: SortOrder?,

        val byPayingMember: Boolean?,
        val byAuthorizedDealer: Boolean?,
        val byFeaturedMember: Boolean = false,
        val promotions: ArrayList<PromotionType>?,

        val filters: ArrayList<SearchFilter>?,

        val emailNotification: Boolean = false)
