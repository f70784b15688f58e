/*
 * Returns its fixed string on each call, for use as a deferred log message.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class GetDslRendererMessage(private val msg: String) : () -> String {

    override fun invoke() = msg
}
