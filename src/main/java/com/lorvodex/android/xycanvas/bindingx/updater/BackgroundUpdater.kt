/*
 * Applies an Int command as a view's background color. A view with no background gets a plain
 * color background, an existing ColorDrawable has its color replaced, and any other drawable is
 * left untouched.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.graphics.drawable.ColorDrawable
import android.view.View
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater
import com.lorvodex.robust.PatchProxy

open class BackgroundUpdater : BaseNativeViewUpdater() {

    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        // When PatchProxy reports the call as handled, update returns without running its own
        // body.
        if (PatchProxy.proxyVoid5Para(targetView, cmd, translator, config, dependency, this, BackgroundUpdater::class.java, 40794)) {
            return
        }
        // Commands that are not Int are ignored; the Int is used as a packed ARGB color.
        if (cmd is Int) {
            runOnUIThread {
                if (PatchProxy.proxyVoid2Para(targetView, cmd, null, BackgroundUpdater::class.java, 40796)) {
                    return@runOnUIThread
                }
                val background = targetView.background
                if (background == null) {
                    targetView.setBackgroundColor(cmd)
                } else if (background is ColorDrawable) {
                    background.color = cmd
                }
            }
        }
    }
}
