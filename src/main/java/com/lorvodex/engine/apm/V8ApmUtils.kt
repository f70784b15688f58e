/*
 * Forwards engine creation costs to a replaceable tracker callback that defaults to a no-op;
 * isEnabled stays false.
 */
package com.lorvodex.engine.apm

object V8ApmUtils {
    private var enabled: Boolean = false
    val isEnabled: Boolean
        get() = enabled

    // 给予引擎上报创建 engine 的耗时
    var tracker: (String?, Long, Long) -> Unit = V8ApmUtilsCreateTracker

    fun reportInitCost(globalAlias: String?, initCost: Long, initSoTime: Long) {
        tracker.invoke(globalAlias, initCost, initSoTime)
    }
}
