/*
 * Extends BindingXCore so that "scroll" and "pan" events are served by DslScrollEventHandler and
 * DslGestureHandler. The factories are registered in init, so they are in place as soon as the
 * core is constructed.
 */
package com.lorvodex.android.xycanvas.bindingx.utils

import com.alibaba.android.bindingx.core.BindingXCore
import com.alibaba.android.bindingx.core.IEventHandler
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.handler.DslGestureHandler
import com.lorvodex.android.xycanvas.bindingx.handler.DslScrollEventHandler
import com.lorvodex.robust.PatchProxy

/**
 * 注册自定义的 scroll 与 pan 事件处理器
 */
public class DslBindingXCore(platformManager: PlatformManager) : BindingXCore(platformManager) {

	init {
		// Each factory first asks PatchProxy for a replacement handler and otherwise spreads the
		// extension varargs into the handler's constructor.
		registerEventHandler("scroll") { context, manager, extension ->
			val result = PatchProxy.proxy3Para(context, manager, extension, null, DslBindingXCore::class.java, 41130)
			if (result.isSupported) {
				result.result as IEventHandler
			} else {
				DslScrollEventHandler(context, manager, *extension)
			}
		}
		registerEventHandler("pan") { context, manager, extension ->
			val result = PatchProxy.proxy3Para(context, manager, extension, null, DslBindingXCore::class.java, 41132)
			if (result.isSupported) {
				result.result as IEventHandler
			} else {
				DslGestureHandler(context, manager, *extension)
			}
		}
	}
}
