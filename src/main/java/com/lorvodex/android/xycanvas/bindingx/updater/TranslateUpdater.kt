/*
 * Moves a view on both axes from a two-number list command, passing each number through the
 * resolution translator before writing translationX and translationY.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View

import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater

import java.util.ArrayList

/**
 * 位移
 */
class TranslateUpdater : BaseNativeViewUpdater() {
    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        // Only a java.util.ArrayList is accepted; any other List type returns without changing the
        // view.
        if(cmd !is ArrayList<*>) return
        // Items after the second are ignored, and an empty or one-item list, or one holding an
        // Int, does nothing, so X is never moved without Y.
        if (cmd.size >= 2 && cmd[0] is Double && cmd[1] is Double) {
            val x = cmd[0] as Double
            val y = cmd[1] as Double

            runOnUIThread {
                targetView.translationX = getRealSize(x, translator).toFloat()
                targetView.translationY = getRealSize(y, translator).toFloat()
            }
        }
    }

    /**
     * Delegates to the BindingX translator, which maps a web-side length to the native value set
     * on the view.
     */
    private fun getRealSize(size: Double, translator: PlatformManager.IDeviceResolutionTranslator): Double {
        return translator.webToNative(size)
    }
}
