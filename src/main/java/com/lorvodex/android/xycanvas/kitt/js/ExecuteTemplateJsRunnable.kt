package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * 执行模板js的runnable
 *
 * @property jsCard 指定JS的模板
 * @property script 要执行的脚本
 */
private class ExecuteTemplateJsRunnable(
    private val jsCard: DslJSTemplateCard,
    private val script: String,
    delayMs: String?,
    isPstJsStUpdateApply: String?
) : SafeJSRunnable(jsCard, delayMs, isPstJsStUpdateApply) {

    @TryCatchReviewed
    override fun onRun() {
        // Each engine branch catches Throwable, so script errors are reported rather than thrown
        // out of onRun.
        if (isQJEngine) {
            try {
                // Makes sure the QuickJS context is set up before evaluate; a null context then
                // skips silently.
                DslJSRuntime.checkAndInitQuickJS()
                // The source name is name_version.js, for example "feed_2.js".
                DslJSRuntime.qjContext?.evaluate(
                    script, jsCard.template.name + "_" + jsCard.template.version + ".js"
                )
            } catch (t: Throwable) {
                DslKittJSMonitor.jsErrorReport(
                    jsCard.template.name, jsCard.template.version,
                    -11, "quickjs errorMsg:${t.message}",
                    null, true
                )
            }
        } else {
            try {
                DslJSRuntime.v8Runtime?.executeScript(
                    script, jsCard.template.name + "_" + jsCard.template.version + ".js"
                )
            } catch (t: Throwable) {
                DslKittJSMonitor.jsErrorReport(
                    jsCard.template.name, jsCard.template.version,
                    -11, "errorMsg:${t.message}"
                )
            }
        }
    }

    override fun getType(): String {
        return "executeTemplateJS"
    }

    override fun tag(): String {
        // The tag includes the version, so two versions of one template get distinct tags.
        return "executeTemplateJS_${jsCard.template.name}_${jsCard.template.version}"
    }
}
