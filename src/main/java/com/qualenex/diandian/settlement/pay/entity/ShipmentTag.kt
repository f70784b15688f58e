/*
 * Carries a tag with a string payload, float height and width, a color string and a type string,
 * each mapped by Gson from the same-named JSON key and null when missing. Equality checks all five
 * fields once PatchProxy declines, and hashCode folds in the same five.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class ShipmentTag(
    @SerializedName("data")
    val `data`: String? = null,
    @SerializedName("height")
    val height: Float? = null,
    @SerializedName("width")
    val width: Float? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("type")
    val type: String? = null
) {
    override fun equals(other: Any?): Boolean {
        val _patchProxyResult =
            PatchProxy.proxy1Para(other, this, ShipmentTag::class.java, 8606)
        if (_patchProxyResult.isSupported) return _patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is ShipmentTag) return false
        if (data != other.data) return false
        // height and width are nullable Float, so a null on one side and a number on the other
        // compare unequal.
        if (height != other.height) return false
        if (width != other.width) return false
        if (color != other.color) return false
        if (type != other.type) return false
        return true
    }
    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        // Null fields print as null, so ShipmentTag() shows null for all five.
        return "ShipmentTag(data=$data, height=$height, width=$width, color=$color, type=$type)"
    }
}
