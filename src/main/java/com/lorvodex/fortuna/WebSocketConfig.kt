/*
 * Mutable WebSocket settings: URL, headers, a retry count and a session id, with equality written
 * out by hand.
 */
package com.lorvodex.fortuna

class WebSocketConfig {
    lateinit var url: String
    lateinit var headers: Map<String, String>
    /**
     * Defaults to 0 because an Int property cannot be lateinit.
     */
    var maxRetryCount: Int = 0
    lateinit var sessionId: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebSocketConfig) return false
        if (url != other.url) return false
        if (headers != other.headers) return false
        if (maxRetryCount != other.maxRetryCount) return false
        if (sessionId != other.sessionId) return false
        return true
    }

    /**
     * Folds the four fields with multiplier 31 in declaration order, adding maxRetryCount directly
     * as an Int.
     */
    override fun hashCode(): Int =
        ((url.hashCode() * 31 + headers.hashCode()) * 31 + maxRetryCount) * 31 + sessionId.hashCode()

    override fun toString(): String =
        "WebSocketConfig(url=$url, headers=$headers, maxRetryCount=$maxRetryCount, sessionId=$sessionId)"
}
