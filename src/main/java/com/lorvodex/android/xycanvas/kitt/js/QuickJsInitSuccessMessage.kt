/*
 * Private function object that formats three held cost values into one success text.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * QuickJS 初始化成功时的消息字符串，附带各阶段耗时
 */
private class QuickJsInitSuccessMessage(
    private val jsEngineInitCost: Long,
    private val bootJSLoadCost: Long,
    private val bootJSExecuteCost: Long
) : () -> String {
    /**
     * Values print as raw numbers: 12, 3 and 5 give jsEngineInitCost=12, bootJSLoadCost=3,
     * bootJSExecuteCost=5.
     */
    override fun invoke(): String =
        "初始化QuickJS成功,jsEngineInitCost=$jsEngineInitCost, bootJSLoadCost=$bootJSLoadCost, bootJSExecuteCost=$bootJSExecuteCost"
}
