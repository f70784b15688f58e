/*
 * Builds a ten-field template-load event and sends it through the lite tracker on the caller's
 * thread at rate 1.0. The two public entry points fill the fields that their outcome lacks with
 * fixed values, so success and error reports share one schema. Debug builds rethrow tracking
 * failures, and release builds only log them.
 */
package com.lorvodex.android.xycanvas.monitor

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Tracker for DSL template load events.
 */
object DslTemplateLoadTracker {

    private const val TAG = "DslTemplateLoadTracker"

    private const val EVENT_NAME = "dsl_template_load"

    // 平台名称
    private const val MANAGER_NAME = "luke2"

    private const val KEY_NAME = "name"
    private const val KEY_TVER = "tver"
    private const val KEY_LVER = "lver"
    private const val KEY_POLICY = "policy"
    private const val KEY_PRESET = "preset"
    private const val KEY_MNGR = "mngr"
    private const val KEY_SRC = "src"
    private const val KEY_ERR_CODE = "err_code"
    private const val KEY_ERR_MSG = "err_msg"
    private const val KEY_DETAILS = "details"

    @TryCatchReviewed
    fun trackError(
        name: String,
        targetVersion: String,
        policy: String,
        errCode: Long,
        errMsg: String,
        details: String = "",
    ) {
        // Error reports carry an empty load version and source, and preset is set to -1.
        doTrack(name, targetVersion, "", policy, -1, "", errCode, errMsg, details)
    }


    @TryCatchReviewed
    fun trackSuccess(
        name: String,
        targetVersion: String,
        loadVersion: String,
        policy: String,
        preset: Long,
        source: String
    ) {
        // Success reports use error code 0 with an empty message and empty details.
        doTrack(name, targetVersion, loadVersion, policy, preset, source, 0, "", "")
    }

    private fun doTrack(
        name: String,
        targetVersion: String,
        loadVersion: String,
        policy: String,
        preset: Long,
        source: String,
        errCode: Long,
        errMsg: String,
        details: String,
    ) {
        try {
            // For example, trackError("a", "2", "p", 5, "boom") yields name=a, tver=2, lver="",
            // policy=p, preset=-1, mngr=MANAGER_NAME, src="", err_code=5, err_msg=boom and
            // details="".
            val map = mapOf(
                KEY_NAME to name,
                KEY_TVER to targetVersion,
                KEY_LVER to loadVersion,
                KEY_POLICY to policy,
                KEY_PRESET to preset,
                KEY_MNGR to MANAGER_NAME,
                KEY_SRC to source,
                KEY_ERR_CODE to errCode,
                KEY_ERR_MSG to errMsg,
                KEY_DETAILS to details
            )

            // The tracker is looked up again on every call instead of being cached.
            XYCanvas.get().dslLiteTracker.track(EVENT_NAME, rate = 1.0, dataMap = map)

        } catch (e: Throwable) {
            if (XYCanvas.get().isDebug) {
                throw e
            }
            Logger.logError(TAG, e) { "track 异常：${e.message}" }
        }
    }
}
