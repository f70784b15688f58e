/*
 * Holds one sticker animation's fields as Moshi's generated adapter reads them from JSON; every
 * field is nullable and defaults to null. copy builds a new instance from this one's values,
 * replaced by any arguments given. equals, hashCode and toString cover all seven properties in the
 * same order. copy and equals ask PatchProxy first and return its result when it reports
 * isSupported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
public class Edith2StickerAnimation(
    @Json(name = "id")
    public val id: Int? = null,
    @Json(name = "name")
    public val name: String? = null,
    @Json(name = "weight")
    public val weight: Int? = null,
    @Json(name = "icon_url")
    public val iconUrl: String? = null,
    @Json(name = "resource_url")
    public val resourceUrl: String? = null,
    @Json(name = "resource_md5")
    public val resourceMd5: String? = null,
    @Json(name = "default_speed")
    public val defaultSpeed: Double? = null,
) : IEdith2StickerAnimation {
    public fun copy(
        @Json(name = "id") id: Int? = this.id,
        @Json(name = "name") name: String? = this.name,
        @Json(name = "weight") weight: Int? = this.weight,
        @Json(name = "icon_url") iconUrl: String? = this.iconUrl,
        @Json(name = "resource_url") resourceUrl: String? = this.resourceUrl,
        @Json(name = "resource_md5") resourceMd5: String? = this.resourceMd5,
        @Json(name = "default_speed") defaultSpeed: Double? = this.defaultSpeed,
    ): Edith2StickerAnimation {
        // All seven arguments go to the proxy in one array, in parameter order.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(id, name, weight, iconUrl, resourceUrl, resourceMd5,
                defaultSpeed), this, Edith2StickerAnimation::class.java, 41379)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2StickerAnimation
        }
        return Edith2StickerAnimation(id, name, weight, iconUrl, resourceUrl, resourceMd5, defaultSpeed)
    }

    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(other, this, Edith2StickerAnimation::class.java, 41380)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Identity shortcut after the proxy check and before any field comparison.
        if (this === other) return true
        if (other !is Edith2StickerAnimation) return false

        // defaultSpeed is compared with Double.equals, not IEEE 754 equality
        return id == other.id &&
                name == other.name &&
                weight == other.weight &&
                iconUrl == other.iconUrl &&
                resourceUrl == other.resourceUrl &&
                resourceMd5 == other.resourceMd5 &&
                (defaultSpeed as Any?) == (other.defaultSpeed as Any?)
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier hash with null counted as 0, consistent with equals; for example,
        // id = 1 with every other field null gives 31^6 = 887503681.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (weight?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (resourceUrl?.hashCode() ?: 0)
        result = 31 * result + (resourceMd5?.hashCode() ?: 0)
        // Double.hashCode matches the boxed comparison in equals, so 0.0 and -0.0 hash differently
        // and the two instances are unequal.
        result = 31 * result + (defaultSpeed?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Null fields print as null, and the order matches the constructor parameters.
        return "Edith2StickerAnimation(id=$id, name=$name, weight=$weight, iconUrl=$iconUrl, resourceUrl=$resourceUrl, resourceMd5=$resourceMd5, defaultSpeed=$defaultSpeed)"
    }
}
