/*
 * Holds one nullable string that Gson reads from the JSON key contents. PatchProxy is asked first
 * about equality, and otherwise contents alone decides it.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class ServiceTrack(
    @SerializedName("contents")
    val contents: String? = null
) {
    override fun equals(other: Any?): Boolean {
        val _patchProxyResult =
            PatchProxy.proxy1Para(other, this, ServiceTrack::class.java, 8561)
        // A supported proxy result wins, and the field checks are skipped.
        if (_patchProxyResult.isSupported) return _patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is ServiceTrack) return false
        if (contents != other.contents) return false
        return true
    }
}
