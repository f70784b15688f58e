/*
 * Sets a view's rotationX, in degrees, from a binding command; only the number is used, so
 * translator, config and dependency are ignored.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View

import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater

class RotateXUpdater : BaseNativeViewUpdater() {
    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        // An Int or Float command is dropped silently, so a boxed 30 as Int leaves the view
        // unchanged.
        if(cmd !is Double) return

        runOnUIThread {
            targetView.rotationX = cmd.toFloat()
        }
    }
}
