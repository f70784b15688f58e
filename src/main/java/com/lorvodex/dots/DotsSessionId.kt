package com.lorvodex.dots

/**
 * DOTS 会话标识管理
 * <pre>
 * 管理 Dots 与 Agent 交互链路的会话标识。
 * </pre>
 *
 */
object DotsSessionId {
    const val APP_DOTS = "app_dots"
    const val APP_PRI = "app_pri"
    private const val SANITIZED_DELIMITER = '-'

    /**
     * 生成 app & dots 会话标识
     * @param userId
     * @param sessionId
     * @return
     */
    fun createAppDotsSessionId(userId: String, sessionId: Long): String {
        // For user "u1" and session 42 this gives "app_dots-u1-42".
        return "${APP_DOTS}-$userId-$sessionId"
    }

    /**
     * 生成 app & pri 会话标识
     * @param userId
     * @param sessionId
     * @return
     */
    fun createAppPriSessionId(userId: String, sessionId: Long): String {
        return "${APP_PRI}-$userId-$sessionId"
    }

    /**
     * 是否为 app & pri 会话标识
     * @param sessionId
     * @return
     */
    fun isAppPriSessionId(sessionId: String): Boolean {
        // The delimiter is part of the prefix, so an id like "app_prix-1" is not treated as app &
        // pri.
        return sessionId.startsWith(APP_PRI + SANITIZED_DELIMITER)
    }

    // 取分隔符前的前缀，仅接受 app_dots / xhs_dots，否则返回 fallback
    fun sanitizeSessionId(sessionId: String, fallback: String = "app_dots"): String {
        // An id with no '-' yields an empty prefix and gets the fallback; "xhs_dots-u1-42" gives
        // "xhs_dots", while "app_pri-u1-42" gives the fallback.
        val trimmed = sessionId.substringBefore(SANITIZED_DELIMITER, "")
        return if (trimmed == "app_dots" || trimmed == "xhs_dots") {
            trimmed
        } else {
            fallback
        }
    }

}
