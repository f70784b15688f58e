/*
 * Produces, on invoke, a log line for a JS-thread run attempted with no Handler.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * JS线程运行日志：Handler为空
 */
class NullJsHandlerMessage(
    private val wrapper: DslJSRuntimeWrapper
) : Function0<String> {
    /**
     * The biz type is read from the wrapper at call time.
     */
    override fun invoke(): String = "runOnJSThread:KITT JS Handler 为空, biz: ${wrapper.bizType}"
}
