/*
 * Holds a URL and ready flag; every change bumps a version counter so callers can detect later
 * changes.
 */
package com.qualenex.lib_webview.bridge

internal class WebViewBridgeState {
    @Volatile
    var version: Long = 0L
        private set

    private var ready: Boolean = false

    var url: String? = null
        private set

    fun setPendingUrl(url: String?) {
        version++
        this.url = url
        ready = false
    }

    fun reset() {
        version++
        ready = false
    }

    fun setReadyUrl(url: String) {
        version++
        this.url = url
        ready = true
    }

    /**
     * False after any later call, even with the same URL, since each call bumps version.
     */
    fun isCurrent(version: Long): Boolean {
        return ready && this.version == version
    }

    fun isReady(): Boolean = ready
}
