/*
 * Mutable holder for a call URL, a stream URL and request headers, with value equality, hashing
 * and text form written out by hand.
 */
package com.lorvodex.fortuna

class HttpSseConfig {
    lateinit var callUrl: String
    lateinit var streamUrl: String
    lateinit var headers: Map<String, String>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpSseConfig) return false
        if (callUrl != other.callUrl) return false
        if (streamUrl != other.streamUrl) return false
        if (headers != other.headers) return false
        return true
    }

    /**
     * Computes (callUrl*31 + streamUrl)*31 + headers, which matches equals; it throws if any
     * lateinit field is still unset.
     */
    override fun hashCode(): Int = (callUrl.hashCode() * 31 + streamUrl.hashCode()) * 31 + headers.hashCode()

    override fun toString(): String = "HttpSseConfig(callUrl=$callUrl, streamUrl=$streamUrl, headers=$headers)"
}
