/*
 * Reacts to an offscreen view's callbacks. On failure it records one failure event and tears the
 * view and engine down. On begin, only for a preload scene, it marks the cache key as preloaded,
 * records one success event and tears down. The reported flag lets failure and success together be
 * tracked at most once. Every lateinit field must be set before a callback arrives.
 */
package com.dalvario.custom

import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import com.dalvario.utils.PredyLogger
import java.util.concurrent.atomic.AtomicBoolean

internal class PredyOffscreenListener : PredyOffScreenContext.Listener {
    var preloadScene = false
    lateinit var sceneName: String
    var engineName: String? = null
    var hasPlayKit = false
    /**
     * Shared once-only flag: the first compareAndSet(false, true) in either callback wins, so a
     * failure after a success, or the reverse, is not tracked.
     */
    lateinit var reported: AtomicBoolean
    lateinit var cacheKey: String
    lateinit var engine: PredyEngine

    override fun onViewFailed(view: PredyOffScreenContext, args: PredyViewFailedArgs) {
        PredyOffscreenPreloader.reportFailureOnce(reported, engineName, sceneName, hasPlayKit, preloadScene, args.error.orEmpty())
        destroyView(view)
    }

    override fun onViewBegin(view: PredyOffScreenContext, args: PredyViewBeginArgs) {
        // Non-preload scenes do nothing here, and the view is left running.
        if (preloadScene) {
            PredyOffscreenPreloader.markPreloaded(cacheKey)
            PredyLogger.info("PredyOffScreenPreloader", "preloadScene marked success: $sceneName")
            if (reported.compareAndSet(false, true)) {
                PredyOffscreenPreloader.trackLoad(engineName, sceneName, hasPlayKit, preloadScene, "preload_success", success = true, loadedFromCache = false, errMsg = "")
            }
            destroyView(view)
        }
    }

    override fun onViewEnd(view: PredyOffScreenContext, args: PredyViewEndArgs) {
    }

    private fun destroyView(view: PredyOffScreenContext) {
        // The engine is read into a local before submission, so the background task destroys the
        // engine set at this moment even if the field is reassigned later.
        val engine = this.engine
        LightExecutor.submitNamedRunnableDefault("Predy_DestroyEngine", {
            view.destroy()
            engine.destroy()
        }, null, XYTaskPriority.NORMAL, true)
    }
}
