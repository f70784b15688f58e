package com.lorvodex.dots.element.output.engagebar

import com.lorvodex.dots.entities.content.DotsMessageParams
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsBubbleType

/**
 * SHORT bubbles never get the bar, even when params enable it; a non-null supportEngageBar
 * overrides the message-type default.
 */
fun shouldAttachEngageBar(
    messageType: String,
    bubbleType: DotsBubbleType,
    params: DotsMessageParams?
): Boolean {
    // Short answer forbids engage bar
    if (bubbleType == DotsBubbleType.SHORT) return false
    // Respect explicit toggle when provided
    params?.supportEngageBar?.let { return it }
    // Fallback: only specific types support it
    return messageType == DotsMessageType.AI_ANSWER.type ||
        messageType == DotsMessageType.AI_SUBSCRIPTION.type
}
