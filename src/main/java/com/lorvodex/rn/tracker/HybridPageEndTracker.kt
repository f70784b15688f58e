/*
 * Tracks one hybrid page visit and reports it as a page-end measurement once the page ends.
 * Callers set the timing and status properties, and most setters also copy the value into the
 * shared hybridPageEnd payload. track() works out the stay duration and the success flag on the
 * calling thread. It then hands the report to a background task that sends hybridPageEnd through
 * FeApmTracker.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog

@Keep
class HybridPageEndTracker {
    /**
     * pageSuccess takes the success and failure codes, and track sets it from
     * firstMeaningfulPaint.
     */
    companion object {
        const val PE_IS_FAILED = 0
        const val PE_IS_SUCCESS = 1

        const val PE_NO_SPA = 0
        const val PE_IS_SPA = 1

        /** container destruction */
        const val PE_IS_CONTAINER_DESTRUCTION = 1
        /** background*/
        const val PE_IS_BACKGROUND = 2
        /** shutdown the app */
        const val PE_IS_SHUT_APP = 3
    }

    /**
     * The payload that track() sends. It is filled only through the mirroring setters, so
     * routerStart, firstMeaningfulPaint, isH5 and scene never reach it directly.
     */
    private val hybridPageEnd = HybridPageEnd()

    /**
     * Must use the same clock as System.currentTimeMillis(). If it is null it counts as 0, so
     * stayDuration becomes the raw current time. For example, 1000 with an end time of 4500 gives
     * 3500.
     */
    var routerStart: Long? = 0
    /**
     * A value above 0 marks the page a success in track(), and null or 0 marks it failed.
     */
    var firstMeaningfulPaint: Long? = 0
    var isH5: Boolean = false
        set(value) {
            // If PatchProxy reports the call as handled, the setter returns without storing
            // anything.
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60809)) return
            field = value
        }
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, HybridPageEndTracker::class.java, 60806)
            return if (patchProxyResult.isSupported) patchProxyResult.result as Boolean else field
        }

    var pageSuccess: Int = PE_IS_FAILED
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60820)) return
            field = value
            // Copies the value into the payload so the background report sees it.
            hybridPageEnd.pageSuccess = value
        }

    var accessType: Int? = 0
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60812)) return
            field = value
            hybridPageEnd.accessType = value
        }

    var scene: Int? = 1

    var jumpCause: Int? = 0
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60815)) return
            field = value
            hybridPageEnd.jumpCause = value
        }

    var fmpLoad: Int? = 0
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60817)) return
            field = value
            hybridPageEnd.fmpLoad = value
        }

    var stayDuration: Long? = 0
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60818)) return
            field = value
            hybridPageEnd.stayDuration = value
        }

    var extraInfo: Map<String, Any?> = mapOf()
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridPageEndTracker::class.java, 60821)) return
            field = value
            hybridPageEnd.extraInfo = value
        }

    fun track(
        contextArtifactName: String?,
        contextArtifactVersion: String?,
        contextRoute: String?,
        contextMatchedPath: String?,
        contextSdkSessionId: String?,
        nameTracker: String
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(
                    contextArtifactName,
                    contextArtifactVersion,
                    contextRoute,
                    contextMatchedPath,
                    contextSdkSessionId,
                    nameTracker
                ), this, HybridPageEndTracker::class.java, 60823
            )
        ) return

        // These values are computed before the task is queued, so the duration ends when track()
        // is called, not when the report runs.
        val end = System.currentTimeMillis()
        stayDuration = end - (routerStart ?: 0)
        pageSuccess = if ((firstMeaningfulPaint ?: 0) > 0) {
            PE_IS_SUCCESS
        } else {
            PE_IS_FAILED
        }

        // Runs on LightExecutor under the task name "fe-apm-pe". The task reads hybridPageEnd and
        // isH5 when it executes, so later changes to them can show up in the report.
        LightExecutor.execute(object :
            XYRunnable("fe-apm-pe") {
            override fun execute() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 60774)) {
                    return
                }
                try {
                    // Null context values are sent as empty strings, while nameTracker is passed
                    // as it is.
                    FeApmTracker.create(hybridPageEnd.getMeasurementName())
                        .artifactName(contextArtifactName ?: "")
                        .artifactVersion(contextArtifactVersion ?: "")
                        .route(contextRoute ?: "")
                        .matchedPath(contextMatchedPath ?: "")
                        .sdkSessionId(contextSdkSessionId ?: "")
                        .nameTracker(nameTracker)
                        .measurementData(hybridPageEnd)
                        .also {
                            if (isH5) {
                                it.fillUserAgent()
                            }
                        }
                        .track()

                    XHSLog.debugAppLog(
                        "FeApmTracker",
                        "hybridPageEnd - artifactName:${contextArtifactName}; contextArtifactVersion:${contextArtifactVersion}; contextRoute:${contextRoute}; contextMatchedPath:${contextMatchedPath}; stayDuration:${stayDuration};"
                    )
                } catch (ex: Exception) {
                    // Any exception from building or sending the report is logged here and kept
                    // inside the task.
                    XHSLog.errorAppLogWithThrowable("FeApmTracker", "track", ex)
                }
            }
        })
    }
}
