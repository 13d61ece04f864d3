/*
 * Holds a response kind plus an optional posted ad and upsell packages, each null by default and
 * all mutable.
 */
package se.bratato.mvvm.model

import se.bratato.api.models.response.PostAd
import se.bratato.api.models.response.UpsellPackages

data class MembershipPackageResponse(
    var responseType: MembershipPackageType,
    var postAd: PostAd? = null,
    var upsellPackages: UpsellPackages? = null
)
