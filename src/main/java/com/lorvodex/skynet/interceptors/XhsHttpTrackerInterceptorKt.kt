/*
 * Helpers for the tracker interceptors. isPlaintext sniffs whether a body buffer holds text, and
 * hasBody decides whether a response should carry a body. hasBody relies on headerContentLength,
 * which in turn relies on parseLongOrDefault.
 */
@file:JvmName("XhsHttpTrackerInterceptorKt")

package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.EOFException
import okhttp3.Response
import okio.Buffer

/**
 * Returns true if the first code points of this buffer contain no control characters other than whitespace.
 */
@TryCatchReviewed
fun Buffer.isPlaintext(): Boolean {
    val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.skynet.interceptors.XhsHttpTrackerInterceptorKt"), 38299)
    if (result.isSupported) {
        return result.result as Boolean
    }
    try {
        val prefix = Buffer()
        // Looks at no more than 64 bytes and 16 code points; an empty buffer counts as plain text.
        val byteCount = size.coerceAtMost(64)
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            // Tab, newline and carriage return pass, while other control characters such as NUL
            // mark the data as binary.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        return false
    }
}

fun Response.hasBody(): Boolean {
    val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.skynet.interceptors.XhsHttpTrackerInterceptorKt"), 38295)
    if (result.isSupported) {
        return result.result as Boolean
    }
    // HEAD requests and 1xx, 204 and 304 responses should not have a body.
    if (request().method() == "HEAD") {
        return false
    }
    // Example: a 204 with no Content-Length and no chunked encoding gives false, while the same
    // response with Content-Length: 5 gives true.
    if (code().let { it >= 100 && it < 200 || it == 204 || it == 304 }) {
        // Check the content-length and transfer-encoding headers to see if a body is present.
        return headerContentLength() != -1L ||
            "chunked".equals(header("Transfer-Encoding"), ignoreCase = true)
    }
    return true
}

fun Response.headerContentLength(): Long {
    val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.skynet.interceptors.XhsHttpTrackerInterceptorKt"), 38296)
    if (result.isSupported) {
        return result.result as Long
    }
    // A missing header or an unparsable one such as "abc" gives -1.
    return header("Content-Length")?.parseLongOrDefault(-1L) ?: -1L
}

@TryCatchReviewed
fun String.parseLongOrDefault(defaultValue: Long): Long {
    val result = PatchProxy.proxy2Para(this, defaultValue, null, Class.forName("com.lorvodex.skynet.interceptors.XhsHttpTrackerInterceptorKt"), 38298)
    if (result.isSupported) {
        return result.result as Long
    }
    return try {
        // toLong accepts a leading sign, so "-3" yields -3 and "12x" yields the default.
        this.toLong()
    } catch (e: NumberFormatException) {
        defaultValue
    }
}
