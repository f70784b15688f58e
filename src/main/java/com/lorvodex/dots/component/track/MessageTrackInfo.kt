/*
 * Supplies the tracking fields for one answer to a message. applyTrackInfo writes the message id,
 * the answer id with its one-based index, and the generation mode to the builder's message, search
 * and index targets. Empty ids are left out rather than sent as empty values.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.smarttracking.core.TrackerBuilder

class MessageTrackInfo(
    val messageId: String,
    val answerMessageId: String,
    val index: Int,
    val generationMode: String? = null,
) : DotsExtraTrackInfo {
    override fun applyTrackInfo(builder: TrackerBuilder): TrackerBuilder =
        builder
            .withMessageTarget {
                if (this@MessageTrackInfo.messageId.isNotEmpty()) {
                    setMessageId(this@MessageTrackInfo.messageId)
                }
            }

            .withSearchTarget {
                if (this@MessageTrackInfo.answerMessageId.isNotEmpty()) {
                    setAnswerMessageId(this@MessageTrackInfo.answerMessageId)
                }
                // index is zero-based, so index 0 is sent as "1". Unlike the ids, it is always
                // set.
                setAnswerIndex((index + 1).toString())
            }
            .withIndex {
                setGenerationMode(resolveGenerationMode())
            }

    // Falls back to the default mode when no generation mode is set.
    private fun resolveGenerationMode(): String {
        // A null mode and an empty mode both give "normal", while a mode such as "fast" passes
        // through unchanged.
        return generationMode?.takeIf { it.isNotEmpty() } ?: DEFAULT_GENERATION_MODE
    }

    companion object {
        private const val DEFAULT_GENERATION_MODE = "normal"
    }
}
