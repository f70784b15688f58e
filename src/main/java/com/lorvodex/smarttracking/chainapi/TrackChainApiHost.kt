/*
 * Looks up the chain tracking implementation and its hook through the service lookup on first use.
 * It falls back to no-op implementations when no service is found.
 */
package com.lorvodex.smarttracking.chainapi

import com.lorvodex.smarttracking.chainapi.hook.ITrackChainHook
import com.lorvodex.smarttracking.chainapi.noop.NoopTrackChain
import com.lorvodex.smarttracking.chainapi.noop.NoopTrackChainHook
import com.lorvodex.spi.service.getService

object TrackChainApiHost {

    @Suppress("MemberVisibilityCanBePrivate")
    val trackChain : Lazy<ITrackChain> = lazy {
        ITrackChain::class.getService() ?: NoopTrackChain()
    }

    private val hook : Lazy<ITrackChainHook> = lazy {
        ITrackChainHook::class.getService() ?: NoopTrackChainHook()
    }

    /**
     * JvmStatic lets Java callers reach the hook without going through INSTANCE.
     */
    @JvmStatic
    fun getHook() = hook.value
}
