/*
 * Pairs an optional ad image with a binding kind that defaults to HOLDER.
 */
package se.bratato.mvvm.model

import app.binding.BindingKind
import se.bratato.models.AdImage

data class AdImageWrapper(
        var type: BindingKind = BindingKind.HOLDER, 
        var adImage: AdImage? = null)
