/*
 * Passes a string of parameters to a card's JS invoke function on either QuickJS or V8, as a
 * guarded task tied to the card and to the monitor keys. After the call, the QuickJS path may run
 * pending jobs until none remain or until the gap since the previous job exceeds a timeout.
 * Failures are logged and reported to the JS monitor. For a createJSTemplate task, the card's
 * render monitor is also told of success or failure.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.eclipsesource.v8.V8Array
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

internal class InvokeJsRunnable(
    private val jsCard: DslJSTemplateCard,
    private val jsTaskTag: String,
    private val wrapper: DslJSRuntimeWrapper,
    private val params: String,
    monitorKey: String,
    monitorTag: String
) : SafeJSRunnable(jsCard, monitorKey, monitorTag) {

    override fun getType(): String {
        return "invokeJS"
    }

    /**
     * For example, name "card", version 3, task "update" and biz "feed" give
     * invokeJS_card_3_update_feed.
     */
    override fun tag(): String {
        return "invokeJS_${jsCard.template.name}_${jsCard.template.version}_${jsTaskTag}_${wrapper.bizType}"
    }

    @TryCatchReviewed
    override fun onRun() {
        // Each branch catches every Throwable, so no failure escapes onRun.
        if (isQJEngine()) {
            try {
                wrapper.checkAndInitQuickJS()
                // If no context exists after init, the task ends without logging and without
                // updating the render monitor.
                wrapper.qjContext ?: return
                val qjFunc = wrapper.qjInvokeJSFunc
                if (qjFunc == null) {
                    Logger.logError("DslJSRuntimeWrapper", message = QjMissingFunctionMessage())
                    return
                }
                // Called with a null receiver and the params as one JS string.
                qjFunc.call(
                    null,
                    wrapper.qjContext?.createJSString(params)
                )
                // execute jobs for promise use
                if(wrapper.isAsyncCallbackType(params)) {
                    var lastTime = System.currentTimeMillis()
                    val pendingJobTimeout = DslExpUtils.pendingJobTimeout()
                    // Runs only after the call, so that promise callbacks queued by the call are
                    // settled within this task.
                    while(wrapper.qjContext?.executePendingJob() == true){
                        val currentTime = System.currentTimeMillis()
                        // lastTime is reset on every pass, so the gap is measured per job: with a
                        // 500 ms timeout, one 600 ms job reports and stops the loop, while ten 100
                        // ms jobs do not.
                        if(currentTime - lastTime > pendingJobTimeout) {
                            DslKittJSMonitor.jsErrorReport(
                                jsCard.template.name,
                                jsCard.template.version,
                                -1400,
                                "executePendingJob wrapper over $pendingJobTimeout" + "ms",
                                "",
                                true
                            )
                            break
                        }
                        lastTime = System.currentTimeMillis()
                    }
                }
                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsSuccess()
                }
            } catch (t: Throwable) {
                val errorMsg =
                    "quickjs wrapper invokeJS异常：${jsCard.template.name}_${jsCard.template.version}, msg=${t.message}"
                Logger.logError("DslJSRuntimeWrapper", throwable = t, message = QuickJsErrorMessage(errorMsg))
                DslKittJSMonitor.jsErrorReport(
                    jsCard.template.name,
                    jsCard.template.version,
                    -7,
                    errorMsg,
                    "",
                    true
                )
                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsFailed(-101, errorMsg)
                }
            }
        } else {
            // Declared outside try so that finally can close the array even when the call throws.
            var v8Params: V8Array? = null
            try {
                v8Params = V8Array(wrapper.v8Runtime)
                v8Params.push(params)
                wrapper.invokeJsFunc?.call(wrapper.v8Runtime!!, v8Params)
                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsSuccess()
                }
            } catch (t: Throwable) {
                val errorMsg = "invokeJS异常(${wrapper.bizType})：${jsCard.template.name}_${jsCard.template.version}, msg=${t.message}"
                Logger.logError("DslJSRuntimeWrapper", throwable = t, message = InvokeJsV8ErrorMessage(errorMsg))
                DslKittJSMonitor.jsErrorReport(
                    jsCard.template.name,
                    jsCard.template.version,
                    -7,
                    errorMsg
                )
                if (jsTaskTag == "createJSTemplate") {
                    jsCard.renderMonitor.jsFailed(-101, errorMsg)
                }
            } finally {
                v8Params?.close()
            }
        }
    }
}
