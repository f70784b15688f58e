/*
 * Shifts a view horizontally from a Double command; the value goes through translator.webToNative
 * first, so the number is in the binding's web units, not native ones.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View

import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater

/**
 * X位移
 */
class TranslateXUpdater : BaseNativeViewUpdater() {
    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        // Non-Double values such as Int are ignored and leave translationX as it was.
        if(cmd !is Double) return

        runOnUIThread {
            targetView.translationX = getRealSize(cmd, translator).toFloat()
        }
    }

    /**
     * Same conversion as in the vertical and two-axis translate updaters.
     */
    private fun getRealSize(size: Double, translator: PlatformManager.IDeviceResolutionTranslator): Double {
        return translator.webToNative(size)
    }
}
