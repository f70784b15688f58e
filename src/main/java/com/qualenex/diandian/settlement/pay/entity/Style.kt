/*
 * Wraps a single nullable color string that Gson reads from the key color. equals defers first to
 * PatchProxy, and hashCode and toString are built from color alone.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class Style(
    @SerializedName("color")
    val color: String? = null
) {
    override fun equals(other: Any?): Boolean {
        val _patchProxyResult =
            PatchProxy.proxy1Para(other, this, Style::class.java, 9124)
        if (_patchProxyResult.isSupported) return _patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is Style) return false
        if (color != other.color) return false
        return true
    }
    override fun hashCode(): Int {
        // A null color hashes to 0, so two Style values with no color share a hash.
        return color?.hashCode() ?: 0
    }
    override fun toString(): String {
        return "Style(color=$color)"
    }
}
