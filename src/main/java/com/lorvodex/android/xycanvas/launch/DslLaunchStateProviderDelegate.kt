/*
 * A process-wide holder for one IDslLaunchStateProvider that forwards launch-state queries to it.
 * Until setProvider is called, each state query gives a fixed fallback: false for the ready checks
 * and 0 for stateCode. The wait methods call their callback at once with (false, 0) on the calling
 * thread. Every member except the plain getter and setter first offers the call to PatchProxy and
 * returns its result when supported.
 */
package com.lorvodex.android.xycanvas.launch

import com.lorvodex.robust.PatchProxy

object DslLaunchStateProviderDelegate {

    /**
     * Volatile so a provider set on one thread is seen by readers on others. A later setProvider
     * replaces the earlier provider.
     */
    @Volatile
    private var provider: IDslLaunchStateProvider? = null

    fun getProvider(): IDslLaunchStateProvider? = provider

    fun setProvider(provider: IDslLaunchStateProvider) {
        this.provider = provider
    }

    val isBasicReady: Boolean
        get() {
            val __proxyResult = PatchProxy.proxy0Para(this, DslLaunchStateProviderDelegate::class.java, 79549)
            if (__proxyResult.isSupported) return __proxyResult.result as Boolean
            provider?.let { return it.isBasicReady }
            return false
        }

    val isFullyReady: Boolean
        get() {
            val __proxyResult = PatchProxy.proxy0Para(this, DslLaunchStateProviderDelegate::class.java, 79550)
            if (__proxyResult.isSupported) return __proxyResult.result as Boolean
            provider?.let { return it.isFullyReady }
            return false
        }

    fun isJsEngineReady(): Boolean {
        val __proxyResult = PatchProxy.proxy0Para(this, DslLaunchStateProviderDelegate::class.java, 79551)
        if (__proxyResult.isSupported) return __proxyResult.result as Boolean
        provider?.let { return it.isJsEngineReady() }
        return false
    }

    val stateCode: Int
        get() {
            val __proxyResult = PatchProxy.proxy0Para(this, DslLaunchStateProviderDelegate::class.java, 79552)
            if (__proxyResult.isSupported) return __proxyResult.result as Int
            provider?.let { return it.stateCode }
            return 0
        }

    fun waitForBasicReady(timeoutMs: Long, callback: (Boolean, Int) -> Unit) {
        if (PatchProxy.proxyVoid2Para(timeoutMs, callback, this, DslLaunchStateProviderDelegate::class.java, 79553)) {
            return
        }
        // With a provider present, the wait is handed over and this method returns here, so the
        // fallback callback below does not also fire. The provider decides when the callback runs.
        provider?.let {
            return it.waitForBasicReady(timeoutMs, callback)
        }
        callback(false, 0)
    }

    fun waitForFullyReady(timeoutMs: Long, callback: (Boolean, Int) -> Unit) {
        if (PatchProxy.proxyVoid2Para(timeoutMs, callback, this, DslLaunchStateProviderDelegate::class.java, 79554)) {
            return
        }
        provider?.let {
            return it.waitForFullyReady(timeoutMs, callback)
        }
        callback(false, 0)
    }
}
