/*
 * Reports the stages of JS context initialization under one APM event name, told apart by the
 * state dimension: start, fail or success. Failure and success also send the context id and a size
 * value derived from the so path in the same way.
 */
package com.midenor.xycanvas.jslibrary.apm

import android.text.TextUtils
import com.midenor.xycanvas.jslibrary.capability.ApmTrack
import java.io.File

object JsEngineSetupMonitor {



    fun reportStart(apmTrack: ApmTrack) {
        apmTrack.track(
            "js_context_init",
            1f,
            mapOf("state" to "start")
        )
    }
    fun reportFailure(apmTrack: ApmTrack, jsContextId: String, soFilePath: String) {
        // -1: no path, -2: bundled j2v8, otherwise the size of the so file
        val v8FileSize =
            if (TextUtils.isEmpty(soFilePath)) -1L else if (TextUtils.equals(soFilePath, "j2v8"))
                -2L
            else File(soFilePath).length()

        val dimension = mapOf(
            "state" to "fail",
            "v8_file_size" to v8FileSize,
            "js_context_id" to jsContextId
        )
        apmTrack.track("js_context_init", 1f, dimension)
    }

    fun reportSuccess(apmTrack: ApmTrack, jsContextId: String, soFilePath: String) {
        // Uses the same size coding as reportFailure, so for example an empty path gives -1 and
        // "j2v8" gives -2.
        val v8FileSize =
            if (TextUtils.isEmpty(soFilePath)) -1L else if (TextUtils.equals(soFilePath, "j2v8"))
                -2L
            else File(soFilePath).length()

        val dimension = mapOf(
            "state" to "success",
            "v8_file_size" to v8FileSize,
            "js_context_id" to jsContextId
        )

        apmTrack.track("js_context_init", 1f, dimension)
    }

}
