/*
 * Adapts eight XHSEventStateListener callbacks to open onX hooks with the same arguments. Each
 * hook does nothing by default, so a subclass overrides only the stages it needs and can record
 * them into feature.
 */
package com.lorvodex.skynet.predict

import com.lorvodex.cronet_transport_for_okhttp.XHSEventStateListener

open class RequestStageEventListener(
    val feature: DurationFeature
) :
    XHSEventStateListener() {
    override fun dnsStart(now: Long) {
        onDnsStart(now)
    }

    override fun dnsEnd(now: Long) {
        onDnsEnd(now)
    }

    override fun connectStart(now: Long) {
        onConnectStart(now)
    }

    override fun connectEnd(now: Long) {
        onConnectEnd(now)
    }

    override fun sendStart(now: Long) {
        onSendStart(now)
    }

    override fun sendEnd(now: Long) {
        onSendEnd(now)
    }

    override fun responseHeaderStart(now: Long) {
        onResponseHeaderStart(now)
    }

    /**
     * remoteIp may be null; it and the reused flag are passed to the hook unchanged.
     */
    override fun connectionAcquired(now: Long, remoteIp: String?, reused: Boolean) {
        onConnectionAcquired(now, remoteIp, reused)
    }

    open fun onDnsStart(now: Long) {}

    open fun onDnsEnd(now: Long) {}

    open fun onConnectStart(now: Long) {}

    open fun onConnectEnd(now: Long) {}

    open fun onSendStart(now: Long) {}

    open fun onSendEnd(now: Long) {}

    open fun onResponseHeaderStart(now: Long) {}

    open fun onConnectionAcquired(now: Long, remoteIp: String?, reused: Boolean) {}
}
