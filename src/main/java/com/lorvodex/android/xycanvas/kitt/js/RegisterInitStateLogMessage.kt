/*
 * Lazily describes a callback registration, including the current callback count.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * JS引擎状态回调日志：注册回调
 */
class RegisterInitStateLogMessage(
    private val wrapper: DslJSRuntimeWrapper
) : Function0<String> {
    /**
     * The size is read when invoked, so it reflects any changes to the list made after
     * construction.
     */
    override fun invoke(): String = "registerInitStateCallback for biz: ${wrapper.bizType}, total callbacks: ${wrapper.initStateCallbacks.size}"
}
