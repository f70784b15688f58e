/*
 * Exposes the protocol's selection-mode check as a Boolean function, asked fresh on every call
 * unless PatchProxy answers first.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.robust.PatchProxy

internal class IsSelectionModeReference(
    private val protocol: DotsAIMessageProtocol
) : () -> Boolean {
    public override fun invoke(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, IsSelectionModeReference::class.java, 70239)
        return if (proxyResult.isSupported) proxyResult.result as Boolean else protocol.isSelectionMode()
    }
}
