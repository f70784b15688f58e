/*
 * Adapts the protocol's menu item builder to a plain function type, so callers holding only a
 * (Context, DotsAIMessage?) lambda get the protocol's items.
 */
package com.lorvodex.dots.component.message.ai

import android.content.Context
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.redview.textview.selection.MenuItem
import com.lorvodex.robust.PatchProxy

internal class CustomizeMenuReference(
    private val protocol: DotsAIMessageProtocol
) : (Context, DotsAIMessage?) -> List<MenuItem> {
    override fun invoke(context: Context, message: DotsAIMessage?): List<MenuItem> {
        val proxyResult = PatchProxy.proxy2Para(context, message, this, CustomizeMenuReference::class.java, 70233)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<MenuItem>
        }
        // A null message is passed through unchanged; the protocol decides what to build for it.
        return protocol.createMenuItems(context, message)
    }
}
