/*
 * On each return to the foreground, logs a message under the XYCanvas tag and then triggers the
 * DSL init report, unless the patch proxy handles the call first.
 */
package com.lorvodex.android.xycanvas

import android.app.Activity
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.midenor.android.dsl.jsengine.log.Logger

internal class XYCanvasAppStatusListener : XYUtilsCenter.OnAppStatusChangedListener {
    override fun onForeground(activity: Activity?) {
        if (PatchProxy.proxyVoid1Para(activity, this, XYCanvasAppStatusListener::class.java, 57769)) return
        // The message object is passed as a function rather than as a finished string.
        Logger.logInfo("XYCanvas", message = XYCanvasForegroundMessage)
        DslRenderErrorMonitor.dslInitReport()
    }

    override fun onBackground() {
    }
}
