/*
 * Holds four separate radius values; reset sets all four back to 0 unless
 * PatchProxy.proxyVoid0Para returns true, in which case none of them change.
 */
package com.lorvodex.ui.roudview.style

import com.lorvodex.robust.PatchProxy

data class RoundRadiusStyle @JvmOverloads constructor(
    var radius_TL: Float = 0f,
    var radius_TR: Float = 0f,
    var radius_BR: Float = 0f,
    var radius_BL: Float = 0f,
) {
    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, RoundRadiusStyle::class.java, 68012)) {
            return
        }
        radius_TL = 0f
        radius_TR = 0f
        radius_BR = 0f
        radius_BL = 0f
    }
}
