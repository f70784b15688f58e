/*
 * Holds one sideslip image entry: an image URL plus an optional user, both defaulting to null. A
 * generated Moshi adapter reads and writes it under the keys image_url and user. equals, hashCode
 * and toString are written out by hand in place of the data-class versions, and equals first
 * defers to PatchProxy.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
data class Edith2ImageTemplateSlieSlipImage(
        @Json(name = "image_url")
        val imageUrl: String? = null,
        @Json(name = "user")
        val user: Edith2ConfiglistUserInfo? = null
) : IEdith2ImageTemplateSlieSlipImage {

        override fun equals(other: Any?): Boolean {
                val proxy = PatchProxy.proxy1Para(other, this, Edith2ImageTemplateSlieSlipImage::class.java, 39510) as PatchProxyResult
                if (proxy.isSupported) {
                        return proxy.result as Boolean
                }

                if (this === other) return true

                return other is Edith2ImageTemplateSlieSlipImage &&
                        this.imageUrl == other.imageUrl &&
                        this.user == other.user
        }

        override fun hashCode(): Int {
                // Null properties hash as 0, so an entry with both fields null hashes to 0. equals
                // compares the same two fields, which keeps equal entries on equal hashes.
                return (imageUrl?.hashCode() ?: 0) * 31 + (user?.hashCode() ?: 0)
        }

        override fun toString(): String {
                return "Edith2ImageTemplateSlieSlipImage(imageUrl=$imageUrl, user=$user)"
        }
}
