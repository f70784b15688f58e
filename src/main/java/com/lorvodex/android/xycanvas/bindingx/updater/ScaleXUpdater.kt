/*
 * Sets a view's horizontal scale factor from a Double binding command; the number is used as is,
 * with no resolution translation.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View

import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater

class ScaleXUpdater : BaseNativeViewUpdater() {
    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        // Non-Double commands such as Int are ignored, so scaleX keeps its previous value.
        if(cmd !is Double) return

        runOnUIThread {
            targetView.scaleX = cmd.toFloat()
        }
    }
}
