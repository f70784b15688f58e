/*
 * Holds one analytics event as a name plus common and custom parameter maps, and builds the common
 * parameters from a session.
 */
package com.lorvodex.fortuna.analytics

/**
 * 埋点标准事件模型。
 */
data class FortunaAnalyticsEvent(
    val eventName: String,
    val commonParams: Map<String, Any?>,
    val customParams: Map<String, Any?>,
) {
    /**
     * Custom keys override common keys with the same name.
     */
    val mergedParams: Map<String, Any?> get() = commonParams + customParams

    companion object {
        /**
         * Truncates userIntent to its first 200 characters and always sets mode to builtin.
         */
        fun buildParams(sessionId: String, userIntent: String, ts: Long): Map<String, Any> = mapOf(
            "session_id" to sessionId,
            "user_intent" to userIntent.take(200),
            "ts" to ts,
            "mode" to "builtin",
        )

        /** 从 FortunaSession 提取 commonParams */
        fun fromSession(session: Any?): Map<String, Any> {
            // session 可能为 null 或不是 FortunaSession
            val fs = session as? com.lorvodex.fortuna.engine.FortunaSession
            // A null or non-FortunaSession input yields empty strings and a zero timestamp instead
            // of failing.
            val sessionId = fs?.traceContext?.sessionId ?: ""
            val userIntent = fs?.userIntent ?: ""
            val ts = fs?.createdAtMillis ?: 0L
            return buildParams(sessionId, userIntent, ts)
        }
    }
}
