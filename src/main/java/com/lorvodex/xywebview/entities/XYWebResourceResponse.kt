/*
 * Holds a response's MIME type, encoding and optional body stream, plus mutable status code,
 * reason phrase and headers.
 */
package com.lorvodex.xywebview.entities

import java.io.InputStream

data class XYWebResourceResponse (
    val mimeType: String,
    val encoding: String,
    val data: InputStream?,
){
    var statusCode = 0
    var reasonPhrase: String? = null
    var responseHeaders: MutableMap<String, String>? = null

    /**
     * Equality ignores statusCode, reasonPhrase and responseHeaders; the streams are compared with
     * their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XYWebResourceResponse) return false

        if (mimeType != other.mimeType) return false
        if (encoding != other.encoding) return false
        if (data != other.data) return false
        return true
    }

    /**
     * Uses the same three fields as equals, so equal objects hash equally; a null stream adds 0.
     */
    override fun hashCode(): Int {
        var result = mimeType.hashCode()
        result = 31 * result + encoding.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

}
