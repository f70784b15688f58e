/*
 * Handles a failed V8 library load by sending a tracking event and an error report, then passing
 * -1 to the optional callback.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.kitt.DslKittUtils


/**
 * V8加载回调：失败
 */
class V8SoNotFoundHandler(
    private val wrapper: DslJSRuntimeWrapper,
    private val callback: ((Int) -> Unit)?
) : Function1<String, Unit> {
    /**
     * The string e is the failure text and appears only in the error report.
     */
    override fun invoke(e: String) {
        // Records code -1075 with the biz type and DslKittUtils.userCode.
        DslKittJSMonitor.trackUserCode(-1075, "v8 so not found, biz=${wrapper.bizType}", DslKittUtils.userCode, "", wrapper.bizType)
        DslKittJSMonitor.jsSoNotFoundError("Luke so加载失败(${wrapper.bizType})：${e}")
        // -1 is the failure counterpart to the 0 passed by V8SoLoadedHandler.
        callback?.invoke(-1)
    }
}
