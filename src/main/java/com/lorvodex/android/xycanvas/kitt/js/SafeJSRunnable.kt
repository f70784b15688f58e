/*
 * Runs a subclass's onRun as a Runnable and, when it finishes normally, reports the elapsed
 * milliseconds with the template name, version, tag() and getType(). Any Throwable from onRun is
 * logged, reported with code -12 and passed to onError as ERROR_CODE_JS_ERROR. A Throwable thrown
 * by onError is caught and logged.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONException

/**
 * 在 js 线程中执行任务，捕获执行中出现的异常，记录日志并上报，
 * 再通过 onError 通知子类
 */
abstract class SafeJSRunnable constructor(
    private val jsCard: DslJSTemplateCard,
    private val templateName: String = "",
    private val templateVersion: String = ""
) : Runnable {

    companion object {
        val ERROR_CODE_V8_SO_NOT_FOUND = -1

        val ERROR_CODE_JS_ERROR = -2
    }

    /**
     * Lets code in the same module reach the card this task was built for.
     */
    internal fun getJsCard(): DslJSTemplateCard {
        return jsCard
    }

    internal fun isQJEngine(): Boolean {
        return jsCard.isQuickJSEngine
    }

    open fun checkJSInit(): Boolean {
        return true
    }

    open fun waitJSInit(): Boolean {
        return true
    }

    @TryCatchReviewed
    override fun run() {
        // Taken before the try, so the reported duration covers only onRun. If onRun throws, no
        // duration is reported at all.
        val startTimeMs = System.currentTimeMillis()

        try {
            onRun()
            // js 线程中执行的耗时
            val duration = System.currentTimeMillis() - startTimeMs
            DslKittJSMonitor.reportJsThreadDuration(templateName, templateVersion, tag(), getType(), duration)
        } catch (e: Throwable) {
            val msg = "SafeJSRunnable error: tag=${tag()}, msg=${e.message}"
            Logger.logError("SafeJSRunnable", e) { msg }
            DslKittJSMonitor.jsErrorReport(-12, msg)
            // Nested try, so a failing onError override is only logged and does not escape run.
            try {
                onError(ERROR_CODE_JS_ERROR)
            } catch (er: Throwable) {
                Logger.logError("SafeJSRunnable", er) { "SafeJSRunnable.onError error: tag=${tag()}, message = ${er.message}" }
            }
        }
    }

    @Throws(JSONException::class)
    abstract fun onRun()

    /**
     * Empty by default; subclasses override it to react to a failure, receiving
     * ERROR_CODE_JS_ERROR from run.
     */
    open fun onError(code: Int) {

    }

    open fun tag(): String {
        return ""
    }

    open fun getType(): String {
        return ""
    }
}
