/*
 * Accepts any command and leaves the target view unchanged. After the PatchProxy check, update has
 * no further body, so choosing this updater makes an operation do nothing to the view.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.view.View
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater
import com.lorvodex.robust.PatchProxy

open class DefaultOPUpdater : BaseNativeViewUpdater() {

    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        if (PatchProxy.proxyVoid5Para(targetView, cmd, translator, config, dependency, this, DefaultOPUpdater::class.java, 40867)) {
            return
        }

    }
}
