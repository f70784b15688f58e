/*
 * Marks the tarot card RN elements of the newest AI message in a batch snapshot as expired, by
 * setting a card_state param to expired. The send handler calls it inside batchModify, before any
 * new message is added.
 */
@file:JvmName("DotsPageSendMessageHandlerKt")

package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.message.DotsAIMessage

private const val TAROT_CARD_MODULE_NAME = "diandian/diandian-tarot-card"

private const val KEY_CARD_STATE = "card_state"

private const val CARD_STATE_EXPIRED = "expired"

// Marks the tarot card RN elements of the last AI message as expired
internal fun MessagesBatchScope.expireLastAiTarotCardRNElementIfNeeded() {
    // Scans from the end, so only the newest AI message is checked; returns when none exists.
    val lastAiMessage = getSnapshot().findLast { it is DotsAIMessage } as? DotsAIMessage ?: return
    // Indices are gathered first so nothing is updated without a match; elements [text, tarot,
    // tarot] give [1, 2].
    val targetIndices = buildList {
        lastAiMessage.elements.forEachIndexed { index, element ->
            if (element is DotsRNElement && element.moduleName == TAROT_CARD_MODULE_NAME) {
                add(index)
            }
        }
    }
    if (targetIndices.isEmpty()) return
    // Silent mode; map plus replaces any earlier card_state value.
    updateMessage(lastAiMessage.id, MessageWriteMode.Silent) {
        targetIndices.forEach { index ->
            transformAt(index) { element ->
                (element as DotsRNElement).apply { params = params + (KEY_CARD_STATE to CARD_STATE_EXPIRED) }
            }
        }
    }
}
