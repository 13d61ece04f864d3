/*
 * Carries optional search criteria such as query, sorting, member flags, promotions and Filter
 * values.
 */
package se.bratato.api.models.request

/**
 * Every property is a nullable var defaulting to null, so callers can set only the criteria they
 * need.
 */
data class Search(
    var categoryId: Int? = null,
    var locationId: Int? = null,
    var adType: String?= null,
    var query: String?= null,
    var sortOption: String?= null,
    var sortOrder: String?= null,
    var byPayingMember: Boolean? = null,
    var byAuthorizedDealer: Boolean? = null,
    var byFeaturedMember: Boolean? = null,
    var emailNotification: Boolean? = null,
    var promotions: List<String>? = null,
    var filters: ArrayList<Filter>? = null
)
