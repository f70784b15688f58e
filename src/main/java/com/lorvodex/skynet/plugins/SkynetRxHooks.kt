package com.lorvodex.skynet.plugins

import okhttp3.Request

/**
 * Hooks that the app gives the network library: each may replace a request before it is sent, a
 * value before it reaches the subscriber, or an error before it is delivered.
 */
interface SkynetRxHooks {

    /**
     * Returns the request to send; null keeps the original one.
     */
    fun onRequest(request: Request): Request? {
        return null
    }

    fun <T> onNext(t: T): T {
        return t
    }

    fun onError(t: Throwable): Throwable {
        return t
    }
}
