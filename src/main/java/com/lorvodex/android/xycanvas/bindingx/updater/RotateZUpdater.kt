/*
 * Turns a view in its own plane by writing View.rotation, in degrees, from a binding command;
 * translator, config and dependency are ignored.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View

import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater

class RotateZUpdater : BaseNativeViewUpdater() {
    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        // An Int or Float command is dropped silently, so 90 as Int leaves the view unchanged.
        if(cmd !is Double) return

        runOnUIThread {
            targetView.rotation = cmd.toFloat()
        }
    }
}
