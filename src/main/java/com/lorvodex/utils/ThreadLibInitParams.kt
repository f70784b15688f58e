/*
 * Holds mutable settings with defaults, including a callback that defaults to
 * DefaultThreadLibCallback and a cold-start duration that rejects non-positive values; callers set
 * the fields they need, and toString prints a subset of them.
 */
package com.lorvodex.utils

import com.lorvodex.thread_lib.apm.ThreadLibCallback
import com.lorvodex.thread_lib.callback.DefaultThreadLibCallback
import com.lorvodex.thread_lib.utils.CustomLog

class ThreadLibInitParams {

    /**
     *是否异步初始化
     */
    var isAsyncEnabled = false

    var configFlag: Int = 0

    /**
     * main activity's full name
     */
    var mainActivityFullName: String = ""

    /**
     * 是否开启监控
     */
    var isMonitorEnabled = false

    var isDumpEnabled = false

    var isDebugMode: Boolean = false

    /**
     * 是否为debug包
     */
    var isDebugApp: Boolean = false

    var customLog: CustomLog? = null

    /**
     * 可选，回调接口
     */
    var callback: ThreadLibCallback = DefaultThreadLibCallback
    /**
     * 冷启动时间，只接受正数
     */
    var coldStartDuration = 10
        set(coldStartDuration) {
            // Zero or negative values are dropped silently, so setting -5 keeps the previous
            // value, which starts at 10.
            if (coldStartDuration > 0) {
                field = coldStartDuration
            }
        }

    /**
     * Leaves out the async, monitor, dump and customLog fields.
     */
    override fun toString(): String {
        return "ThreadLibInitParams(configFlag=" + configFlag +
            ", mainActivityFullName='" + mainActivityFullName +
            "', isDebugMode = " + isDebugMode +
            ", isDebugApp=" + isDebugApp +
            ", callback=" + callback +
            ", coldStartDuration=" + coldStartDuration + ")"
    }
}
