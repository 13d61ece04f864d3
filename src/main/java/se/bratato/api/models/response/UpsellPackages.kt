/*
 * Gson response model for an upsell offer, with a checkout API, checkout processors, a recommended
 * value, a listing-fee package, membership packages and a benefits preview order.
 */
package se.bratato.api.models.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys absent from
 * the JSON keep these defaults.
 */
data class UpsellPackages(
        @SerializedName("checkout_api") var checkoutApi: String = "",
        @SerializedName("checkout_processors")
        var checkoutProcessors: ArrayList<CheckoutProcessors> = arrayListOf(),
        @SerializedName("recommended") var recommended: String = "",
        @SerializedName("listing_fee_package")
        var listingFeePackage: Package = Package(),
        @SerializedName("membership_packages")
        var membershipPackages: ArrayList<Package> = arrayListOf(),
        @SerializedName("benefits_preview_order") var benefitsPreviewOrder: ArrayList<String> = arrayListOf()) {
}
