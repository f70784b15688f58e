/*
 * Holds the two string counters of the image-template section inside a user's profile, both
 * nullable and null by default. Equality compares both strings, and hashing folds them as 31 *
 * creations + useCount with null as 0, so with creations null and useCount "a" the hash is 0 * 31
 * + 97 = 97.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class JarvisCapaIdeaUserInfoImageTemplateUserInfo (

    @Json(name = "creations")
    var creations: String? = null,

    @Json(name = "use_count")
    var useCount: String? = null

) {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, JarvisCapaIdeaUserInfoImageTemplateUserInfo::class.java, 46502)
        if (proxy.isSupported){return proxy.result as Boolean}

        if (this===other) return true
        if (other !is JarvisCapaIdeaUserInfoImageTemplateUserInfo) return false

        other as JarvisCapaIdeaUserInfoImageTemplateUserInfo

        if (creations != other.creations) return false

        return if (useCount != other.useCount) false else true
    }

    override fun hashCode(): Int {
        var result = creations?.hashCode() ?: 0
        result = 31 * result + (useCount?.hashCode() ?: 0)
        return result
    }
}
