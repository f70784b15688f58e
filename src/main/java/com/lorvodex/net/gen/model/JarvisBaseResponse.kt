/*
 * Holds the common envelope of a response: a numeric result, a success flag, an optional message
 * and a payload of type T. equals and hashCode both use the same four fields, so equal instances
 * hash alike.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
class JarvisBaseResponse<T>(
    @Json(name = "result") val result: Int,
    @Json(name = "success") val success: Boolean,
    @Json(name = "msg") val msg: String? = null,
    @Json(name = "data") val data: T
) {

    /**
     * Unlike a data class copy, every argument is required, and PatchProxy may supply the result
     * instead of a new instance.
     */
    fun copy(
        @Json(name = "result") result: Int,
        @Json(name = "success") success: Boolean,
        @Json(name = "msg") msg: String?,
        @Json(name = "data") data: T
    ): JarvisBaseResponse<T> {
        val patchResult = PatchProxy.proxy4Para(result, success, msg, data, this, JarvisBaseResponse::class.java, 44643)
        if (patchResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchResult.result as JarvisBaseResponse<T>
        }
        return JarvisBaseResponse(result, success, msg, data)
    }

    override fun toString(): String {
        return "JarvisBaseResponse(result=" + this.result + ", success=" + this.success + ", msg=" + this.msg + ", data=" + this.data + ")"
    }

    override fun hashCode(): Int {
        // Uses a 31-multiplier hash. For result=1, success=true and null msg and data, the steps
        // give 31, then 992, then 30752.
        val i = this.result * 31
        val i2 = (i + if (this.success) 1 else 0) * 31
        val i3 = (i2 + (this.msg?.hashCode() ?: 0)) * 31
        return i3 + (this.data?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        val patchResult = PatchProxy.proxy1Para(other, this, JarvisBaseResponse::class.java, 44646)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        // The same reference returns true at once; otherwise other must be a JarvisBaseResponse
        // whose four fields all match.
        if (this !== other) {
            if (other is JarvisBaseResponse<*>) {
                if (this.result == other.result && this.success == other.success && this.msg == other.msg && this.data == other.data) {
                    return true
                }
            }
            return false
        }
        return true
    }
}
