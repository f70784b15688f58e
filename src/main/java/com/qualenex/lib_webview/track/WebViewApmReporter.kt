/*
 * Sends one APM event per call describing a WebView navigation outcome, turning the policy
 * decision, entry source and timing into a fixed event name, business id and attribute map.
 * Callers supply the stage, result and reason strings, and the reporter keeps no state between
 * calls.
 */
package com.qualenex.lib_webview.track

import com.qualenex.common.apmtracker.monitor.ApmEventInput
import com.qualenex.common.apmtracker.monitor.ApmMonitor
import com.qualenex.lib_webview.utils.WebViewPolicyEngine

object WebViewApmReporter {
    // Entry sources reported as-is; anything else is reported as "unknown"
    private val entrySourceWhitelist = setOf("native", "router", "router_degrade", "web_navigation", "legacy_web", "report", "poi", "scan", "rn", "dsl")

    fun report(
        navigationId: String,
        decision: WebViewPolicyEngine.Decision,
        entrySource: String,
        stage: String,
        result: String,
        reason: String,
        durationMs: Long? = null,
        methodName: String? = null,
        coreType: String = "unknown",
        errorCode: Int? = null,
    ) {
        // Any source outside the whitelist, including a case variant such as "Router", makes
        // takeIf yield null, which orEmpty and ifEmpty then turn into "unknown".
        val source = entrySource.takeIf { it in entrySourceWhitelist }.orEmpty().ifEmpty { "unknown" }
        // The scheme is cut to its first 32 characters, routeTemplate is always "unknown",
        // errorCode is widened to Long, and unset optional arguments go into the map as null
        // values.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = "diandian_webview_result",
                duration = durationMs,
                result = result,
                bizId = "diandian_webview",
                bizIdAlias = "diandian_webview",
                sourceModule = "lib_webview",
                sourceClass = "WebViewApmReporter",
                attributes = mapOf(
                    "navigationId" to navigationId,
                    "scheme" to decision.scheme.take(32),
                    "host" to decision.host,
                    "routeTemplate" to "unknown",
                    "entrySource" to source,
                    "policyVersion" to decision.policyVersion,
                    "policyAction" to decision.action.value,
                    "stage" to stage,
                    "reason" to reason,
                    "durationMs" to durationMs,
                    "methodName" to methodName,
                    "coreType" to coreType,
                    "errorCode" to errorCode?.toLong(),
                )
            )
        )
    }
}
