/*
 * Contract for applying one command to a target view, given a resolution translator, a mutable
 * config map and an optional host dependency that defaults to null.
 */
package com.lorvodex.android.xycanvas.bindingx.updater.base

import android.view.View
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency

interface INativeViewUpdater {
	abstract fun update(
		targetView: View,
		cmd: Any,
		translator: PlatformManager.IDeviceResolutionTranslator,
		config: MutableMap<String, Any>,
		dependency: IBindingXHostDependency? = null
	): Unit
}
