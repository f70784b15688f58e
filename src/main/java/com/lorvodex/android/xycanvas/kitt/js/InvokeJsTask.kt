/*
 * Sends params as one string argument to the card's JavaScript entry function on whichever engine
 * is active. With QuickJS it initialises the engine lazily and, for async payloads, drains pending
 * jobs under a timer; with V8 it passes params through a V8Array. Errors are logged and reported
 * with code -7, and only the createJSTemplate tag also feeds the render monitor.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.eclipsesource.v8.V8Array
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class InvokeJsTask(private val jsCard: DslJSTemplateCard, private val jsTaskTag: String, private val params: String,
                   runnableName: String, runnableType: String) : SafeJSRunnable(jsCard, runnableName, runnableType) {
    @TryCatchReviewed
    override fun onRun() {

        if (isQJEngine()) {
            try {

                DslJSRuntime.run {
                    checkAndInitQuickJS()

                    // These returns leave onRun itself because run is inline, so neither success
                    // nor failure reaches the render monitor.
                    if (qjContext == null) {
                        return
                    }

                    val invokeJsFunc = qjInvokeJSFunc
                    if (invokeJsFunc == null) {
                        Logger.logError("DslJSRuntime") { QuickJsFuncMissingMessage() }
                        return
                    }


                    invokeJsFunc.call(null, qjContext?.createJSString(params))

                    // 异步回调：循环执行 pending job，相邻两次之间超时则上报并停止
                    if (isAsyncCallbackType(params)) {
                        var pendingJobsCostStart = System.currentTimeMillis()
                        val pendingJobTimeout = DslExpUtils.pendingJobTimeout()
                        var isException = false
                        // Each pending job is timed from the end of the previous one; with a 100
                        // ms timeout, a job finishing 150 ms later reports -1400 and leaves the
                        // remaining jobs unrun.
                        while (qjContext?.executePendingJob() == true) {
                            isException = System.currentTimeMillis() - pendingJobsCostStart > pendingJobTimeout
                            if (isException) {
                                DslKittJSMonitor.jsErrorReport(
                                    jsCard.template.name,
                                    jsCard.template.version,
                                    -1400,
                                    "executePendingJob over $pendingJobTimeout" + "ms", "", true
                                )
                                break
                            }
                            // Resetting here makes the limit apply to each job, not to the whole
                            // drain.
                            pendingJobsCostStart = System.currentTimeMillis()
                        }
                    }
                }
                // Reached only when run completes, so the early returns above skip it.
                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsSuccess()
                }
            } catch (e: Throwable) {
                val msg = "quickjs invokeJS异常：${jsCard.template.name}_${jsCard.template.version}" + ", msg=" + e.message
                Logger.logError("DslJSRuntime", e) { msg }

                // Unlike the V8 branch, this report passes two extra arguments, an empty string
                // and true.
                DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -7, msg, "", true)

                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsFailed(-101, msg)
                }
            }

        } else {
            try {
                val json = V8Array(DslJSRuntime.v8Runtime)
                try {
                    json.push(params)
                    // If invokeJsFunc is null the call is skipped and success is still reported.
                    DslJSRuntime.invokeJsFunc?.call(DslJSRuntime.v8Runtime!!, json)
                } finally {
                    // Closing in finally releases the native array even when the call throws.
                    json.close()
                }
                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsSuccess()
                }
            } catch (e: Throwable) {
                val msg = "invokeJS异常：${jsCard.template.name}_${jsCard.template.version}" + ", msg=" + e.message
                Logger.logError("DslJSRuntime", e) { msg }

                DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -7, msg)

                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsFailed(-101, msg)
                }
            }
        }
    }
    override fun getType(): String {
        return "invokeJS"
    }

    /**
     * For example, template card, version 2 and tag createJSTemplate give
     * invokeJS_card_2_createJSTemplate.
     */
    override fun tag(): String {
        return "invokeJS_${jsCard.template.name}_${jsCard.template.version}_${jsTaskTag}"
    }
}
