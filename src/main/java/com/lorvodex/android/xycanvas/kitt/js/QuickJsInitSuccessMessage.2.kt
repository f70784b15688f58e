package com.lorvodex.android.xycanvas.kitt.js

/**
 * The three costs are captured at construction and printed raw, with no unit conversion.
 */
class QuickJsInitSuccessMessage(
    private val jsEngineInitCost: Long,
    private val bootJSLoadCost: Long,
    private val bootJSExecuteCost: Long
) : () -> String {
    override fun invoke(): String {
        return "初始化QuickJS成功,jsEngineInitCost=$jsEngineInitCost, bootJSLoadCost=$bootJSLoadCost, bootJSExecuteCost=$bootJSExecuteCost"
    }
}
