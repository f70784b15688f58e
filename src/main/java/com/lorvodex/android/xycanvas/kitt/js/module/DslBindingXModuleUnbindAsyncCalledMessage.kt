/*
 * A stateless singleton function that returns fixed text noting handleUnbindAsync was called.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object DslBindingXModuleUnbindAsyncCalledMessage : () -> String {
    override fun invoke(): String = "handleUnbindAsync called"
}
