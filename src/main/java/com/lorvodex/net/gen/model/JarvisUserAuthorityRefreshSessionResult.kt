/*
 * Holds a single required String, newSid, read from the JSON key "new_sid". copy and equals use
 * PatchProxy's result when it reports the call supported. Otherwise copy builds a new instance and
 * equals compares newSid; hashCode and toString read newSid directly.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 刷新登录态接口返回值
 *
 * @param newSid 新SessionId
 */
@JsonClass(generateAdapter = true)
public class JarvisUserAuthorityRefreshSessionResult(
    /**
     * 新SessionId
     */
    @Json(name = "new_sid")
    public val newSid: String,
) {
    public fun copy(@Json(name = "new_sid") newSid: String): JarvisUserAuthorityRefreshSessionResult {
        val proxy1Para = PatchProxy.proxy1Para(newSid, this, JarvisUserAuthorityRefreshSessionResult::class.java, 51953)
        if (proxy1Para.isSupported) return proxy1Para.result as JarvisUserAuthorityRefreshSessionResult
        // Unlike the nullable models, this class has no default, so newSid is always supplied.
        return JarvisUserAuthorityRefreshSessionResult(newSid)
    }

    public override fun equals(other: Any?): Boolean {
        val proxy1Para = PatchProxy.proxy1Para(other, this, JarvisUserAuthorityRefreshSessionResult::class.java, 51956)
        if (proxy1Para.isSupported) return proxy1Para.result as Boolean
        if (this === other) return true
        if (other !is JarvisUserAuthorityRefreshSessionResult) return false
        // Equality depends only on newSid.
        if (newSid != other.newSid) return false
        return true
    }

    public override fun hashCode(): Int {
        return newSid.hashCode()
    }

    public override fun toString(): String {
        return "JarvisUserAuthorityRefreshSessionResult(newSid=$newSid)"
    }
}
