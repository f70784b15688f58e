/*
 * Adapts the component-layer message info provider to the local DotsInputMessageInfoProvider
 * interface, forwarding messageId and inputMessage through getters that read the wrapped provider
 * on every access.
 */
package com.lorvodex.dots.element.binder.input

import com.lorvodex.dots.message.DotsInputMessageInfoProvider

/**
 * 将 [com.lorvodex.dots.component.message.DotsInputMessageInfoProvider] 适配为 [DotsInputMessageInfoProvider]。
 */
internal class ComponentInfoProviderAdapter(
    private val provider: com.lorvodex.dots.component.message.DotsInputMessageInfoProvider
) : DotsInputMessageInfoProvider {
    override val messageId: String get() = provider.messageId
    override val inputMessage get() = provider.inputMessage
}
