/*
 * Text flagging repeated render calls for one uniqueId, e.g. "call render(a1) multiple times!".
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RenderCalledTwiceMessage(private val uniqueId: String) : () -> String {
    override fun invoke() = "call render($uniqueId) multiple times!"
}
