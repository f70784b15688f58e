/*
 * Request body carrying an array of goods ids for Moshi. equals, hashCode and toString are
 * overridden because a data class would otherwise compare, hash and print the array by reference.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class JarvisBatchGetGoodsInfoRequest(
    @Json(name = "good_ids") override val goodIds: Array<String>? = null
) : IJarvisBatchGetGoodsInfoRequest {
    override fun equals(other: Any?): Boolean {
        val patch = PatchProxy.proxy1Para(other, this, JarvisBatchGetGoodsInfoRequest::class.java, 44839)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        if (this === other) return true
        if (other !is JarvisBatchGetGoodsInfoRequest) return false
        // contentEquals returns true when both arrays are null, false when only one is, and
        // otherwise compares element by element.
        return goodIds.contentEquals(other.goodIds)
    }

    /**
     * A null array hashes to 0, and contentHashCode makes arrays that are equal by contentEquals
     * hash alike.
     */
    override fun hashCode(): Int = goodIds?.contentHashCode() ?: 0

    override fun toString(): String = "JarvisBatchGetGoodsInfoRequest(goodIds=${goodIds.contentToString()})"
}
