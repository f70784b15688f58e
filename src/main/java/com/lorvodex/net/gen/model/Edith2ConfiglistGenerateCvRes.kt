/*
 * Wraps the optional array of result images from a generation response. copy, equals, hashCode and
 * toString are written by hand, so the array is compared, hashed and printed by its contents. copy
 * and equals first consult the patch hook.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.Arrays

@JsonClass(generateAdapter = true)
class Edith2ConfiglistGenerateCvRes(
    @Json(name = "result_images")
    val resultImages: Array<Edith2ConfiglistResultImages>? = null
) {
    fun copy(
        @Json(name = "result_images") resultImages: Array<Edith2ConfiglistResultImages>? = this.resultImages
    ): Edith2ConfiglistGenerateCvRes {
        // Hotfix hook: a loaded patch may supply the result instead.
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            resultImages, this, Edith2ConfiglistGenerateCvRes::class.java, 36749
        )
        if (result.isSupported) {
            return result.result as Edith2ConfiglistGenerateCvRes
        }
        return Edith2ConfiglistGenerateCvRes(resultImages)
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Edith2ConfiglistGenerateCvRes::class.java, 36752)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is Edith2ConfiglistGenerateCvRes) {
            return false
        }
        // Arrays.equals treats two null arrays as equal. Otherwise it compares lengths, then each
        // pair of elements with that element's own equals.
        return Arrays.equals(resultImages, other.resultImages)
    }

    override fun hashCode(): Int {
        // The hash is taken over the array's contents, so it agrees with equals. A missing array
        // hashes to 0.
        return resultImages?.let { Arrays.hashCode(it) } ?: 0
    }

    override fun toString(): String {
        return "Edith2ConfiglistGenerateCvRes(resultImages=" + Arrays.toString(resultImages) + ")"
    }
}
