/*
 * Reports each authorization event twice: as an info log line and as an analytics event tracked
 * through FortunaAnalyticsCenter. The analytics event carries the type, tool, rule, decision and
 * reason, plus extras when present.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.analytics.FortunaAnalyticsCenter
import com.lorvodex.fortuna.analytics.FortunaAnalyticsEvent
import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.auth.model.AuthEvent
import com.lorvodex.fortuna.log.FortunaLogger

class DefaultAuthEventReporter(
    private val analyticsCenter: FortunaAnalyticsCenter,
    private val sessionProvider: () -> FortunaSession
) : IAuthEventReporter {

    companion object {
        private const val EVENT_NAME = "fortuna_sdk_auth_event_v1"
    }

    override fun report(event: AuthEvent) {
        FortunaLogger.info(
            "AuthEventReporter",
            "AuthEvent: type=${event.eventType} tool=${event.toolName} rule=${event.ruleName} decision=${event.decision} reason=${event.reason}"
        )
        // sessionProvider is called on every report, so each event is tied to the session current
        // at that moment, not one fixed at construction.
        val session = sessionProvider()
        val trackSession = FortunaAnalyticsEvent.fromSession(session)
        val properties = mutableMapOf<String, Any?>(
            "event_type" to event.eventType.name,
            "tool_name" to event.toolName,
            "rule_name" to event.ruleName,
            "decision" to event.decision.name,
            "reason" to event.reason
        )
        // Extras are added only when non-empty, so otherwise the key is absent rather than an
        // empty map.
        if (event.extras.isNotEmpty()) {
            properties["extras"] = event.extras
        }
        analyticsCenter.track(
            FortunaAnalyticsEvent(EVENT_NAME, trackSession, properties)
        )
    }
}
