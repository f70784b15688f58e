/*
 * Lists the debug environments, each with its lookup key and the host infix it adds to debug
 * addresses.
 */
package com.lorvodex.android.xycanvas.debugger

/**
 * 调试环境，地址形如：`https://{prefix}.devops.{envInfix}corp.example`。
 */
enum class DslDebugEnv(
    val key: String,
    val envInfix: String
) {
    PROD("prod", ""),
    SIT("sit", "sit."),
    BETA("beta", "beta.");

    /**
     * The lookup is an exact match, so a key such as "SIT" or "" resolves to PROD.
     */
    companion object {
        /** 按 key 反查，未命中回退到 [PROD] */
        fun fromKey(key: String): DslDebugEnv =
            entries.firstOrNull { it.key == key } ?: PROD
    }
}
