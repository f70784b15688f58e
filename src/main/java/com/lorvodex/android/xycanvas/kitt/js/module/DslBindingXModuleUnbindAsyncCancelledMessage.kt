/*
 * A stateless singleton function that returns a fixed text for a cancelled async unbind.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object DslBindingXModuleUnbindAsyncCancelledMessage : () -> String {
    override fun invoke(): String = "Async unbind cancelled: callback已被回收"
}
