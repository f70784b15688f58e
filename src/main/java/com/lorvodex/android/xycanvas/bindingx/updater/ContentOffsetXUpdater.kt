/*
 * Scrolls a view horizontally to an offset given as a Double in web units. update converts the
 * value through the translator in getRealSize and writes the truncated result to scrollX inside a
 * runOnUIThread block.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater
import com.lorvodex.robust.PatchProxy

open class ContentOffsetXUpdater : BaseNativeViewUpdater() {

    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        if (PatchProxy.proxyVoid5Para(targetView, cmd, translator, config, dependency, this, ContentOffsetXUpdater::class.java, 40833)) {
            return
        }
        // Non-Double commands, including Int values, are ignored.
        if (cmd is Double) {

            runOnUIThread {
                if (PatchProxy.proxyVoid4Para(targetView, this, cmd, translator, null, ContentOffsetXUpdater::class.java, 40835)) {
                    return@runOnUIThread
                }
                // toInt truncates toward zero, so a converted 12.9 becomes 12; assigning scrollX
                // replaces the offset rather than adding to it.
                targetView.scrollX = getRealSize(cmd, translator).toInt()
            }
        }
    }

    /**
     * Returns PatchProxy's result when it reports the call as supported, otherwise the
     * translator's webToNative conversion of size.
     */
    private fun getRealSize(size: Double, translator: PlatformManager.IDeviceResolutionTranslator): Double {
        val proxy = PatchProxy.proxy2Para(size, translator, this, ContentOffsetXUpdater::class.java, 40834)
        if (proxy.isSupported) {
            return proxy.result as Double
        }
        return translator.webToNative(size)
    }
}
