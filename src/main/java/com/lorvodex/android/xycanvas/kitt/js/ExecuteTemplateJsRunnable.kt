/*
 * Runs one template script on the card's engine: QuickJS is initialized through the wrapper and
 * then evaluates the script, and otherwise the V8 runtime executes it. Script errors are caught
 * and reported, not thrown.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * 执行 JS 模板脚本
 */
class ExecuteTemplateJsRunnable(
    private val jsCard: DslJSTemplateCard,
    private val wrapper: DslJSRuntimeWrapper,
    private val script: String,
    name: String,
    version: String
) : SafeJSRunnable(jsCard, name, version) {

    override fun tag(): String {
        // When the proxy reports isSupported, its result replaces this method's own value. The
        // same check opens every method here.
        val proxy = PatchProxy.proxy0Para(this, ExecuteTemplateJsRunnable::class.java, 77861)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // For example, template name card, version 3 and bizType feed give
        // executeTemplateJS_card_3_feed.
        return "executeTemplateJS_${jsCard.template.name}_${jsCard.template.version}_${wrapper.bizType}"
    }

    override fun getType(): String {
        val proxy = PatchProxy.proxy0Para(this, ExecuteTemplateJsRunnable::class.java, 77862)
        return if (proxy.isSupported) proxy.result as String else "executeTemplateJS"
    }

    @TryCatchReviewed
    override fun onRun() {
        if (PatchProxy.proxyVoid0Para(this, ExecuteTemplateJsRunnable::class.java, 77863)) return

        if (isQJEngine()) {
            try {
                // QuickJS is initialized before evaluating. If qjContext is null, the script is
                // skipped with no report.
                wrapper.checkAndInitQuickJS()
                wrapper.qjContext?.evaluate(script, "${jsCard.template.name}_${jsCard.template.version}.js")
            } catch (th: Throwable) {
                // Both branches report with code -11 and put bizType in the message. Only this one
                // sets isQuickJS.
                DslKittJSMonitor.jsErrorReport(
                    jsCard.template.name,
                    jsCard.template.version,
                    -11,
                    "quickjs errorMsg(${wrapper.bizType}):${th.message}",
                    isQuickJS = true
                )
            }
        } else {
            try {
                // No init call is made for V8, and a null v8Runtime also skips the script
                // silently.
                wrapper.v8Runtime?.executeScript(
                    script,
                    "${jsCard.template.name}_${jsCard.template.version}.js"
                )
            } catch (th: Throwable) {
                DslKittJSMonitor.jsErrorReport(
                    jsCard.template.name,
                    jsCard.template.version,
                    -11,
                    "errorMsg(${wrapper.bizType}):${th.message}"
                )
            }
        }
    }
}
