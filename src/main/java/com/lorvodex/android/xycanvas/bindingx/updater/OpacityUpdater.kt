/*
 * Sets a view's alpha from a Double command. The value is converted to Float before the UI block
 * runs, and other command types are ignored.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater
import com.lorvodex.robust.PatchProxy

open class OpacityUpdater : BaseNativeViewUpdater() {

    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        if (PatchProxy.proxyVoid5Para(targetView, cmd, translator, config, dependency, this, OpacityUpdater::class.java, 40930)) {
            return
        }
        if (cmd is Double) {
            val alpha = cmd.toFloat()
            runOnUIThread {
                if (PatchProxy.proxyVoid2Para(targetView, alpha, null, OpacityUpdater::class.java, 40931)) {
                    return@runOnUIThread
                }
                // A view that is INVISIBLE or GONE is made VISIBLE first, so an alpha of 0 on a
                // hidden view leaves it visible but fully transparent.
                if (targetView.visibility != View.VISIBLE) {
                    targetView.visibility = View.VISIBLE
                }
                targetView.alpha = alpha
            }
        }
    }
}
