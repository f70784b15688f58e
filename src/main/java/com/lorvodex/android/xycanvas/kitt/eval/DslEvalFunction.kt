/*
 * Contract for a named function callable from expressions; evaluate receives the call's arguments.
 */
package com.lorvodex.android.xycanvas.kitt.eval

/**
 * Desc: 表达式中的自定义方法，若要实现自己的方法，需要实现此接口
 */
interface DslEvalFunction {
    /**
     * 方法的名称，表达式中根据注册名称来执行该方法
     */
    val funcName: String

    fun evaluate(vararg params: Any?): Any?
}
