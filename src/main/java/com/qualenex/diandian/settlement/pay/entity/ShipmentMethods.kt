/*
 * Describes one shipment method parsed by Gson, accepting each key in snake_case or camelCase. The
 * name and description arrive as VpRichText, the fee as RichCardDatum, and any field absent from
 * the JSON stays null. equals, hashCode and toString are written out by hand over the same six
 * fields in the same order, and equals first hands the comparison to PatchProxy.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class ShipmentMethods(
    @SerializedName(value = "method_code", alternate = ["methodCode"])
    val methodCode: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName(value = "bgColor", alternate = ["bg_color"])
    val bgColor: String? = null,
    @SerializedName(value = "method_name", alternate = ["methodName"])
    val methodName: VpRichText? = null,
    @SerializedName(value = "method_fee_card", alternate = ["methodFeeCard"])
    val methodFeeCard: RichCardDatum? = null,
    @SerializedName(value = "method_desc", alternate = ["methodDesc"])
    val methodDesc: VpRichText? = null
) {
    override fun equals(other: Any?): Boolean {
        val _patchProxyResult =
            PatchProxy.proxy1Para(other, this, ShipmentMethods::class.java, 8583)
        // When the proxy reports isSupported, its result is cast to Boolean and returned, so none
        // of the field comparisons run.
        if (_patchProxyResult.isSupported) return _patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is ShipmentMethods) return false
        if (methodCode != other.methodCode) return false
        if (status != other.status) return false
        if (bgColor != other.bgColor) return false
        if (methodName != other.methodName) return false
        if (methodFeeCard != other.methodFeeCard) return false
        if (methodDesc != other.methodDesc) return false
        return true
    }
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, with a null field adding 0,
        // so an instance with all six fields null hashes to 0.
        var result = methodCode?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        result = 31 * result + (methodName?.hashCode() ?: 0)
        result = 31 * result + (methodFeeCard?.hashCode() ?: 0)
        result = 31 * result + (methodDesc?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        return "ShipmentMethods(methodCode=$methodCode, status=$status, bgColor=$bgColor, methodName=$methodName, methodFeeCard=$methodFeeCard, methodDesc=$methodDesc)"
    }
}
