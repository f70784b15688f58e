/*
 * Gathers expression-evaluation failures and reports them later: the listener logs each failure as
 * a warning and records codes -1 and -2 in a map, and reportExpressError turns each recorded code
 * into one monitor event and error log for the given template, then empties the map. Other codes
 * are only logged.
 */
package com.lorvodex.android.xycanvas.internal.parser

import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xycanvas.android.EvalValue
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Description: 自定义表达式解析失败监控上报
 *
 */
internal class EvalFailedReport {

    /**
     * Keyed by failure code, so it holds at most two entries, -1 and -2.
     */
    private val exprFailedMap: HashMap<Int, String> = HashMap()

    internal val exprFailedListener: (String, List<EvalValue>, Int, String) -> kotlin.Unit =
        { name, args, code, msg ->
            Logger.logWarn("EvalFailedReport") {
                "表达式解析异常：$name, error:$msg"
            }
            when (code) {
                // -1: only the first error message is kept
                -1 -> {
                    if (!exprFailedMap.containsKey(code)) {
                        exprFailedMap[code] = msg
                    }
                }
                // -2: collects the first argument of each failed L function call
                -2 -> {
                    // Builds a semicolon-terminated list: failures with first arguments a, b, a
                    // leave "a;b;".
                    var errorMsg = exprFailedMap[code] ?: ""
                    if (args.isEmpty()) {
                        if (!errorMsg.contains("L函数参数为空;")) {
                            errorMsg += "L函数参数为空;"
                        }
                    } else {
                        // Matching against split pieces compares whole names, so "ab" is still
                        // added when "a;b;" holds a and b.
                        if (!errorMsg.split(";").contains(args[0].asString())) {
                            errorMsg += args[0].asString()
                            errorMsg += ";"
                        }
                    }
                    exprFailedMap[code] = errorMsg
                }
                else -> {
                }
            }

        }

    internal fun reportExpressError(template: Template) {
        exprFailedMap.forEach {
            when (it.key) {
                -2 -> {
                    // Code -2 is sent to the monitor as -16 with the collected names; -1 below
                    // becomes -15.
                    val msg = "EvalFailedReport表达式解析失败：多语言函数解析失败 | ${it.value} not found!"
                    DslRenderErrorMonitor.track(
                        template.name, template.version, template.localPath, "",
                        -16, msg
                    )
                    Logger.logError("EvalFailedReport") {
                        msg
                    }
                }
                -1 -> {
                    val msg = "EvalFailedReport表达式解析失败：lang.json not found!"
                    DslRenderErrorMonitor.track(
                        template.name, template.version, template.localPath, "",
                        -15, msg
                    )
                    Logger.logError("EvalFailedReport") {
                        msg
                    }
                }
                else -> {
                }
            }
        }
        // Emptying the map lets the next report carry only failures recorded after this call.
        exprFailedMap.clear()
    }
}
