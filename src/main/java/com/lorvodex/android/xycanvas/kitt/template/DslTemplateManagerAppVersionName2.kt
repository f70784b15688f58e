/*
 * Supplies the host app's version name as a parameterless String function: if PatchProxy reports a
 * supported result, that string is returned; otherwise UnifiedTemplateManagerImpl.hostVersionName
 * is called with XYCanvas's app context.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.internal.UnifiedTemplateManagerImpl
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

object DslTemplateManagerAppVersionName2 : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerAppVersionName2::class.java, 79134)
        return (if(proxy.isSupported) proxy.result as String else UnifiedTemplateManagerImpl.hostVersionName(XYCanvas.get().appContext))
    }
}
