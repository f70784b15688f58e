/*
 * Times one page load at a time and leaves out paused intervals. start arms a load, pause and
 * resume add up paused time, and finish closes the load once a matching url arrives; after a
 * failed finish, matchesPendingUrl recognizes that url without its fragment.
 */
package com.qualenex.lib_webview.track

class WebViewLoadState {
    var url = ""
    private var fragmentKey: String? = null
    private var startTime = 0L
    private var pendingLoad = false
    private var pausedAt: Long? = null
    private var pausedDuration = 0L

    fun start(url: String, time: Long) {
        this.url = url
        startTime = time
        pausedAt = null
        pausedDuration = 0L
        pendingLoad = true
        fragmentKey = null
    }

    fun pause(time: Long) {
        // Only the first pause counts while a load is pending, so repeated pauses keep the earlier
        // timestamp.
        if (pendingLoad && pausedAt == null) pausedAt = time
    }

    fun resume(time: Long) {
        pausedAt?.let { pausedDuration += (time - it).coerceAtLeast(0) }
        pausedAt = null
    }

    // Elapsed load time excluding time spent paused
    fun computeDuration(time: Long): Long = ((pausedAt ?: time) - startTime - pausedDuration).coerceAtLeast(0)

    fun isPending() = pendingLoad

    // Ends the pending load if the url (ignoring fragment) matches; returns the duration or null
    fun finish(url: String?, time: Long, failed: Boolean): Long? {
        if (!pendingLoad) return null
        // A null url skips the comparison and finishes whatever load is pending.
        if (url != null && url.substringBefore('#') != this.url.substringBefore('#')) return null
        pendingLoad = false
        if (failed) fragmentKey = this.url.substringBefore('#')
        // For example, start 1000, pause 1500, resume 1800 and finish 2500 give 2500 - 1000 - 300
        // = 1200. If the load is still paused, timing stops at pausedAt.
        return computeDuration(time)
    }

    fun matchesPendingUrl(url: String): Boolean = !pendingLoad && fragmentKey == url.substringBefore('#')
}
