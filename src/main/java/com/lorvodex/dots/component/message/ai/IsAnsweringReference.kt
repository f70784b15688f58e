/*
 * Exposes the protocol's isGenerating check as a no-argument Boolean function, read again from the
 * protocol on every call.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.robust.PatchProxy

internal class IsAnsweringReference(
    private val protocol: DotsAIMessageProtocol
) : () -> Boolean {
    override fun invoke(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, IsAnsweringReference::class.java, 70234)
        return if (proxyResult.isSupported) proxyResult.result as Boolean else protocol.isGenerating()
    }
}
