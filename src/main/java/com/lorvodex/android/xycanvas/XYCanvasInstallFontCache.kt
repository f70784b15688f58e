/*
 * An internal deferred task that fills the font cache from the canvas app context and, on sampled
 * runs, tracks the time since the canvas launch.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.utils.TextUtils
import com.lorvodex.robust.PatchProxy
import kotlin.random.Random

internal class XYCanvasInstallFontCache(private val canvas: XYCanvas) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, XYCanvasInstallFontCache::class.java, 57587)) {
            return
        }
        TextUtils.initFontCache(canvas.appContext)
        //抽样十分之一，上报距应用启动的耗时
        if(Random.nextInt(10) == 1){
            DslRenderErrorMonitor.track(-1034, (System.currentTimeMillis() - canvas.appLaunchTime).toString())
        }
    }
}
