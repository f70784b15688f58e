/*
 * Declares two sets of message type values: those the AI message page supports and those treated
 * as answers.
 */
@file:JvmName("DotsAIMessagePageKt")
@file:JvmMultifileClass

package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.message.DotsMessageType

val supportedMessageTypes = setOf(
    DotsMessageType.AI_PLANNING.type,
    DotsMessageType.AI_ANSWER.type,
    DotsMessageType.AI_ANSWER_SINGLE.type,
    DotsMessageType.AI_ERROR.type,
    DotsMessageType.AI_INTERRUPT.type,
    DotsMessageType.AI_AUDIT.type
)
/**
 * AI_SUBSCRIPTION is only in this set, while single answers, errors, interrupts and audits are
 * only in the supported set.
 */
val answerMessageTypes = setOf(
    DotsMessageType.AI_ANSWER.type,
    DotsMessageType.AI_PLANNING.type,
    DotsMessageType.AI_SUBSCRIPTION.type
)
