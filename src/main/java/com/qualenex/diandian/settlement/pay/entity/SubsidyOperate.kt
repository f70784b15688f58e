/*
 * Pairs a type string with a raw Gson JsonElement, so the data key may hold an object, array,
 * primitive or JSON null without a fixed schema. Equality and hashing cover both fields once
 * PatchProxy declines.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class SubsidyOperate(
    @SerializedName("data")
    val `data`: JsonElement? = null,
    @SerializedName("type")
    val type: String? = null
) {
    override fun equals(other: Any?): Boolean {
        val _patchProxyResult =
            PatchProxy.proxy1Para(other, this, SubsidyOperate::class.java, 9141)
        if (_patchProxyResult.isSupported) return _patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is SubsidyOperate) return false
        if (data != other.data) return false
        if (type != other.type) return false
        return true
    }
    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        // Example: data null and type "a" gives 0, then 31*0 + 97 = 97.
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        return "SubsidyOperate(data=$data, type=$type)"
    }
}
