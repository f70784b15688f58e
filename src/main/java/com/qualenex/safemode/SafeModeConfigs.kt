/*
 * Holds a fixed list of path names, exposed through getProtectedPaths; every call returns the same
 * list instance.
 */
package com.qualenex.safemode

object SafeModeConfigs {

    private val PROTECTED_PATHS = arrayListOf(
        "sentry-event",
        "sentry-record",
        "app_safe_mode",
        "safe_mode_sp"
    )

    /**
     * 获取保护文件
     */
    fun getProtectedPaths(): ArrayList<String> {
        return PROTECTED_PATHS
    }
}
