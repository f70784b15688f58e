/*
 * Supplies the tracking fields for an input element. applyTrackInfo sets the message id on the
 * message target, writes the question, input and voice fields to the search target, and returns
 * the builder for chaining.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.track.DotsVoiceMessageTriggerType
import com.lorvodex.smarttracking.core.TrackerBuilder

class InputElementTrackInfo(
    val messageId: String,
    val index: Int?,
    val searchKeyword: String? = null,
    val sequence: Int? = null,
    val questionMessageType: String,
    val questionMessageContent: String,
    val inputType: DotsMessageInputType?,
    val voiceTriggerType: DotsVoiceMessageTriggerType?=null
) : DotsExtraTrackInfo {
    override fun applyTrackInfo(builder: TrackerBuilder): TrackerBuilder =
        builder
            .withMessageTarget {
                setMessageId(this@InputElementTrackInfo.messageId)
            }
            .withSearchTarget {
                // index is zero-based and is reported one-based as a string, so 2 becomes "3". A
                // null index leaves the question index unset.
                index?.let{setQuestionIndex((it+1).toString())}
                // Empty type or content strings are skipped, as are null input and voice trigger
                // types below.
                if (this@InputElementTrackInfo.questionMessageType.isNotEmpty()) {
                    setQuestionMessageType(this@InputElementTrackInfo.questionMessageType)
                }
                if (this@InputElementTrackInfo.questionMessageContent.isNotEmpty()) {
                    setQuestionMessageContent(this@InputElementTrackInfo.questionMessageContent)
                }
                this@InputElementTrackInfo.inputType?.let { setInputType(it.value) }
                this@InputElementTrackInfo.voiceTriggerType?.let { setVoiceTriggerType(it.value) }
            }
}
