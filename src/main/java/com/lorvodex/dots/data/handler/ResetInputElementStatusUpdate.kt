/*
 * Resets every DotsInputElement in a message to NORMAL status through the update scope, leaving
 * other elements untouched.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.dots.element.input.DotsInputElement

/**
 * 重置输入元素状态为正常
 */
internal val ResetInputElementStatusUpdate = { scope: MessageUpdateScope, _: ChatAgentMessageModel ->
    scope.copyElements().forEachIndexed { index, element ->
        if (element is DotsInputElement) {
            // The cast expects the element at this index to still be a DotsInputElement, as it was
            // in copyElements.
            scope.transformAt(index) { current ->
                (current as DotsInputElement).apply {
                    status = DotsInputElement.Status.NORMAL
                }
            }
        }
    }
}
