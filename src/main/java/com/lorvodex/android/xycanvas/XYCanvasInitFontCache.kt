/*
 * A deferred task that fills the font cache from the canvas app context, then on sampled runs
 * reports the milliseconds elapsed since the canvas launch time.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.utils.TextUtils
import com.lorvodex.robust.PatchProxy
import kotlin.random.Random

class XYCanvasInitFontCache(private val canvas: XYCanvas) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, XYCanvasInitFontCache::class.java, 57543)) {
            return
        }
        TextUtils.initFontCache(canvas.appContext)
        //抽样十分之一，上报距应用启动的耗时
        if(Random.nextInt(10) == 1){
            DslRenderErrorMonitor.track(-1034, (System.currentTimeMillis() - canvas.appLaunchTime).toString())
        }
    }
}
