/*
 * Reports a template-fetch error through the shared lite tracker, with the biz, name, version and
 * error code. A switch read once decides whether the report is sent inline or on a background
 * thread. Debug builds rethrow any failure, and release builds only log it.
 */
package com.lorvodex.android.xycanvas.monitor

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil

object DslLoadTemplateMonitor {

    private val TAG = "DslLoadTemplateMonitor"

    private val TRACKER_ID = "dsl_get_template_error"

    private const val SAMPLE_RATE = 1.0


    /**
     * This is read once, when the object is first initialized, so later changes to the cached
     * switch do not change which thread reports run on.
     */
    private val abSwitch = DslSwitchCache.useCacheLogOpt

    private val tracker: DslLiteTracker =
        XYCanvas.get().dslLiteTracker


    /**
     * @param templateName DSL 模板名称
     * @param templateVersion DSL模板版本
     * @param biz 业务名称
     * @param errCode 错误码
     * */
    @TryCatchReviewed
    fun track(templateName : String, templateVersion :String, biz : String, errCode : Int) {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["biz"] = biz
            map["name"] = templateName
            map["version"] = templateVersion
            map["errcode"] = errCode

            // This binds the rate so that `it` is 1.0 in both branches.
            SAMPLE_RATE.let {
                if (abSwitch) {
                    // report on a background thread
                    ThreadUtil.runOnBackground {
                        try {
                            tracker.track(TRACKER_ID, it, map)
                        } catch (e: Throwable) {
                            if (XYCanvas.get().isDebug) {
                                // This rethrow happens on the background thread after track has
                                // returned, so the outer catch below never sees it.
                                throw e
                            }
                            Logger.logError(TAG, e) { "reportData异常：${e.message}" }
                        }
                    }
                } else {
                    tracker.track(TRACKER_ID, it, map)
                }
            }
        } catch (e: Throwable) {
            if (XYCanvas.get().isDebug) {
                throw e
            }
            Logger.logError(TAG, e) { "reportData异常：${e.message}" }
        }
    }
}
