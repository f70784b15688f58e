/*
 * Creates the renderer's tracker by asking the canvas's DslTrackerFactory for one built from the
 * renderer's template.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.track.DslTrackerImpl
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

internal class DslTrackerProvider(private val renderer: DslRendererImpl) : Lambda<DslTrackerImpl>(0),
        () -> DslTrackerImpl {
    override fun invoke(): DslTrackerImpl {
        val proxy = PatchProxy.proxy0Para(this, DslTrackerProvider::class.java, 70755)
        if (proxy.isSupported) {
            return proxy.result as DslTrackerImpl
        }
        // The factory result is cast to DslTrackerImpl, so any other tracker type throws
        // ClassCastException here.
        return renderer.xyCanvas.getDslTrackerFactory().create(renderer.template) as DslTrackerImpl
    }
}
