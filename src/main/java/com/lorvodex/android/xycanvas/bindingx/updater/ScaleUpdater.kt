/*
 * Scales a view uniformly from one Double command by writing the same factor to scaleX and scaleY,
 * so 1.0 keeps the natural size and 2.0 doubles both axes.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View

import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater

class ScaleUpdater : BaseNativeViewUpdater() {
    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        if(cmd !is Double) return

        runOnUIThread {
            // Converted once so both axes receive the identical Float.
            val scale = cmd.toFloat()
            targetView.scaleX = scale
            targetView.scaleY = scale
        }
    }
}
