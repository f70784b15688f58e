/*
 * A stateless singleton function that returns fixed text for a runnable post failure.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object DslBindingXModuleUnbindAsyncPostFailedMessage : () -> String {
    override fun invoke(): String = "handleUnbindAsync: Failed to post runnable"
}
