/*
 * Helpers the offscreen listener calls to record preload results. One part is a persistent
 * key-value store that marks scene keys as preloaded. The other part is tracking calls that
 * forward load outcomes to the tracker under a phase label.
 */
package com.dalvario.custom

import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.network.PredyCacheKV
import java.util.concurrent.atomic.AtomicBoolean

internal object PredyOffscreenPreloader {
    private val preloadKV by lazy { PredyCacheKV("kv_predy_offscreen_preload") }

    /**
     * Stores "1" under the key. Store errors are logged and swallowed, and the trailing let {}
     * makes the function return Unit.
     */
    fun markPreloaded(scene: String) = kotlin.runCatching {
        synchronized(preloadKV) { preloadKV.putString(scene, "1") }
    }.onFailure { PredyLogger.error("PredyOffScreenPreloader", "markPreloaded failed: ${it.message}") }.let {}

    fun reportFailureOnce(
        reported: AtomicBoolean, engineName: String?, scene: String, hasKit: Boolean,
        preloadScene: Boolean, errMsg: String,
    ) {
        // Only the first caller per flag tracks; later failures sharing the same flag are dropped.
        if (reported.compareAndSet(false, true)) {
            trackFailure(engineName, scene, hasKit, preloadScene, errMsg)
        }
    }

    fun trackLoad(
        engineName: String?, scene: String, hasKit: Boolean,
        preloadScene: Boolean, phase: String, success: Boolean, loadedFromCache: Boolean, errMsg: String,
    ) {
        PredyTrackerUtil.trackOffscreenLoad(
            scene, engineName.orEmpty(), hasKit, preloadScene, phase, success, loadedFromCache, errMsg,
        )
    }

    fun trackFailure(
        engineName: String?, scene: String, hasKit: Boolean, preloadScene: Boolean, errMsg: String,
    ) {
        // Phase is picked from preloadScene; for example, false gives offscreen_failed.
        trackLoad(engineName, scene, hasKit, preloadScene, if (preloadScene) "preload_failed" else "offscreen_failed", success = false, loadedFromCache = false, errMsg = errMsg)
    }
}
