/*
 * Sets a TextView's text color from an Int command. Commands of other types, and views that are
 * not TextViews, leave the view unchanged.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View
import android.widget.TextView
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater
import com.lorvodex.robust.PatchProxy

open class ColorUpdater : BaseNativeViewUpdater() {

    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        if (PatchProxy.proxyVoid5Para(targetView, cmd, translator, config, dependency, this, ColorUpdater::class.java, 40811)) {
            return
        }
        // The Int is passed straight to setTextColor as a packed ARGB color.
        if (cmd is Int) {
            runOnUIThread {
                if (PatchProxy.proxyVoid2Para(targetView, cmd, null, ColorUpdater::class.java, 40812)) {
                    return@runOnUIThread
                }
                // The view type is checked inside the block, so a non-text view is handed to
                // runOnUIThread but is not changed.
                if (targetView is TextView) {
                    targetView.setTextColor(cmd)
                }
            }
        }
    }
}
