/*
 * Gives a QuickJS init-callback error log line with no biz attached.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * QuickJS日志：初始化回调异常
 */
class QuickJsInitErrorMessage(
    private val e: Throwable
) : Function0<String> {
    /**
     * A null e.message prints as "null".
     */
    override fun invoke(): String = "JS引擎状态回调异常: ${e.message}"
}
