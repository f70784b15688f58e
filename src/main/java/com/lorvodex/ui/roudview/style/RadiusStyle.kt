/*
 * Holds one corner radius; reset sets it back to 0 unless PatchProxy.proxyVoid0Para returns true,
 * which skips the reset.
 */
package com.lorvodex.ui.roudview.style

import com.lorvodex.robust.PatchProxy

data class RadiusStyle @JvmOverloads constructor(
    var cornerRadius: Float = 0f,
) {
    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, RadiusStyle::class.java, 67984)) {
            return
        }
        cornerRadius = 0f
    }
}
