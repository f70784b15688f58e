package com.lorvodex.fortuna.engine.auth.model

/**
 * Context carrying information about a tool authorization request.
 * 包含工具授权请求信息的上下文。
 */
data class AuthContext(
    /** Name of the tool being authorized */
    val toolName: String,
    /** Permissions required by the tool */
    val toolPermissions: List<String>,
    /** Tool arguments if available */
    val toolArgs: Map<String, Any?>?,
    /** Session ID */
    val sessionId: String,
    /** Extended context information / 扩展上下文信息 */
    val contextMap: Map<String, Any?>,
) {
    /**
     * Extended context getter using reified type (for Kotlin callers) / 使用 reified 类型的扩展上下文获取（供 Kotlin 调用方使用）
     */
    inline fun <reified T> get(key: String): T {
        // A missing key yields null, so a non-null T fails the cast; with reified T, a wrong type
        // also fails the cast here.
        @Suppress("UNCHECKED_CAST")
        return contextMap[key] as T
    }

    /** Known context keys / 已知的上下文键 */
    object Keys
}
