package com.lorvodex.android.xycanvas.kitt.expr

/**
 * @desc   : 结果集
 */
internal data class ExprResultData(
    val isReturn: Boolean = false,
    val isBreak: Boolean = false,
    val isContinue: Boolean = false,
    val data: Any? = null
)
