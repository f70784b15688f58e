/*
 * Reports whether a template preload hit the cache, as an event with the template id, the version
 * and a 0/1 hit flag. Each call logs the data as JSON, then sends it through the lite tracker on
 * the calling thread or on a background thread. A switch captured per instance makes that choice.
 * Debug builds rethrow failures, and release builds log them with the stack trace.
 */
package com.lorvodex.android.xycanvas.monitor

import android.util.Log
import com.google.gson.Gson
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.concurrent.ConcurrentHashMap

class DslPreloadMonitor  {

    /**
     * This is captured when the instance is constructed, so a monitor created before the switch
     * changes keeps the old value.
     */
    private val abSwitch = DslSwitchCache.useCacheLogOpt


    companion object {
        private const val TRACKER_ID = "dsl_template_preload"

        private const val TAG = "DslPreloadMonitor"

        private const val SAMPLE_RATE = 1.0

        private const val TEMPLATE_ID = "template_id"

        private const val TEMPLATE_VERSION = "template_version"

        private const val HIT_CACHE = "hit_cache"
    }

    private val tracker: DslLiteTracker = XYCanvas.get().dslLiteTracker

    @TryCatchReviewed
    fun track(templateId: String, version: String, hitCache: Boolean) {
        try {
            val map: MutableMap<String, Any> = ConcurrentHashMap()
            map[TEMPLATE_ID] = templateId
            map[TEMPLATE_VERSION] = version
            // The Boolean is sent as an integer: for example, hitCache=true gives hit_cache=1.
            map[HIT_CACHE] = if (hitCache) 1 else 0

            // The hashCode tells apart log lines that come from different monitor instances.
            Logger.logInfo(TAG){ "monitorId=${hashCode()} monitorData=${Gson().toJson(map)}" }

            if (abSwitch) {
                // report on a background thread
                ThreadUtil.runOnBackground {
                    try {
                        tracker.track(TRACKER_ID, SAMPLE_RATE, map)
                    } catch (t: Throwable) {
                        if (XYCanvas.get().isDebug) {
                            // This is thrown on the background thread, outside the outer try.
                            throw t
                        }
                        Logger.logError(TAG, t) { "DslPreloadMonitor 异步track异常:${t.message}_${Log.getStackTraceString(t)}" }
                    }
                }
            } else {
                tracker.track(TRACKER_ID, SAMPLE_RATE, map)
            }


        } catch (t: Throwable) {
            if (XYCanvas.get().isDebug) {
                throw t
            }
            Logger.logError(TAG, t) { "DslPreloadMonitor track异常:${t.message}_${Log.getStackTraceString(t)}" }
        }
    }

}
