package com.qualenex.safemode

/**
 * These are the lifecycle hooks SafeModeManager forwards to the single per-API implementation it
 * creates.
 */
interface ISafeMode {

    /**
     * App 启动
     */
    fun onAppColdStart()

    /**
     * 启动检测通过
     *
     * @param timeMillis 过程耗时
     */
    fun onRunOverThreshold(timeMillis: Long)

    /**
     * 切后台
     */
    fun onBackground()

    /**
     * 崩溃回调
     */
    fun onAppCrashed(duration: Long)
}
