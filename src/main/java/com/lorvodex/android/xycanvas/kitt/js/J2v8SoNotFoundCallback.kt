package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.robust.PatchProxy

/**
 * Reports that the v8 .so could not be loaded and passes -1 to the callback.
 */
class J2v8SoNotFoundCallback(private val callback: ((Int) -> Unit)?) : (String) -> Unit {

    override fun invoke(error: String) {
        // If the patch proxy handles the call, nothing is tracked and the callback never runs.
        if (PatchProxy.proxyVoid1Para(error, this, J2v8SoNotFoundCallback::class.java, 77538)) return

        DslKittJSMonitor.trackUserCode(
            -1075,
            "v8 so not found",
            DslKittUtils.userCode
        )
        DslKittJSMonitor.jsSoNotFoundError("Luke so加载失败：$error")

        // Failure is always reported as -1; a null callback is skipped.
        callback?.invoke(-1)
    }
}
