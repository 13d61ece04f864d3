/*
 * Holds a response kind plus an optional posted ad and ad products, each null by default and
 * mutable.
 */
package se.bratato.mvvm.model

import se.bratato.api.models.response.AdProducts
import se.bratato.api.models.response.PostAd

data class PostAdResponse(
    var responseType: PostAdResponseType,
    var postAd: PostAd? = null,
    var adProducts: AdProducts? = null
)
