/*
 * Lazily reports how many init-state callbacks were unregistered from a wrapper.
 */
package com.lorvodex.android.xycanvas.kitt.js

import java.lang.ref.WeakReference


/**
 * JS引擎状态回调日志：取消注册回调
 */
class UnregisterInitStateLogMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val toRemove: List<WeakReference<Function4<Boolean, Int, String, Int, Unit>>>
) : Function0<String> {
    /**
     * Only the list's size is used, and the weak references and their callbacks are never
     * dereferenced.
     */
    override fun invoke(): String = "unregisterInitStateCallback for biz: ${wrapper.bizType}, removed: ${toRemove.size}"
}
