/*
 * Holds at most one pending scheme URL in each of two slots, privacy and login, until it is read
 * once; a later stash replaces any value not yet read.
 */
package com.qualenex.diandian.scheme

import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicReference

/**
 * 暂存待处理的 scheme，读取一次后即清空。
 */
object PendingSchemeCache {
    private const val TAG = "dian-PendingScheme"

    private val privacyPending = AtomicReference<String?>(null)
    private val loginPending = AtomicReference<String?>(null)

    fun stashPrivacyPending(url: String) {
        // An empty URL is ignored, so any value stashed earlier stays in place.
        if (url.isEmpty()) return
        privacyPending.set(url)
        XHSLog.infoAppLog(TAG, "stashPrivacyPending: $url")
    }

    fun consumePrivacyPending(): String? {
        // getAndSet swaps in null atomically, so if two threads consume at once, only one receives
        // the URL and the other gets null.
        val url = privacyPending.getAndSet(null)
        if (url != null) XHSLog.infoAppLog(TAG, "consumePrivacyPending: $url")
        return url
    }

    fun stashLoginPending(url: String) {
        if (url.isEmpty()) return
        loginPending.set(url)
        XHSLog.infoAppLog(TAG, "stashLoginPending: $url")
    }

    fun consumeLoginPending(): String? {
        val url = loginPending.getAndSet(null)
        if (url != null) XHSLog.infoAppLog(TAG, "consumeLoginPending: $url")
        return url
    }
}
