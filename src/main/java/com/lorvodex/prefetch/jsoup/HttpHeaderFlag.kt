/*
 * Maps HTTP header names to enum constants, and value() returns the exact header string stored for
 * each.
 */
package com.lorvodex.prefetch.jsoup

internal enum class HttpHeaderFlag(private val mFlag: String) {
    CacheControl("Cache-Control"),
    LastModified("Last-Modified"),
    ETag("Etag"),
    Expires("Expires"),
    ContentType("Content-Type"),
    IfNoneMatch("If-None-Match");

    fun value() : String {
        return mFlag
    }
}
