/*
 * Wraps a ready-made string as a deferred log message, returned unchanged.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class CreateRendererMessage(private val msg: String) : () -> String {
    override fun invoke() = msg
}
