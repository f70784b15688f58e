/*
 * Turns a draft snapshot into a DotsInputMessage, or returns null when the draft cannot be sent as
 * it is. Attachments are checked first. Then image params, note params parsed from their JSON
 * payload, and trimmed text are collected in that order, and an optional reference is appended
 * last. The voice session id and trigger come from the draft's voice context.
 */
package com.lorvodex.dots.input.convertor

import com.google.gson.Gson
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.element.input.entity.DotsImageItem
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.PreparationStatus
import com.lorvodex.dots.input.api.StandardAttachmentType
import com.lorvodex.dots.input.api.VoiceInputTrigger
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.track.DotsVoiceMessageTriggerType
import com.lorvodex.dots.util.dotsLogger

internal object InputBarMessageConvertor {

    /**
     * Returns null if any part cannot be converted: an unsupported or not-ready attachment, an
     * image without file_id, an invalid note payload, no content other than the reference, or a
     * factory message whose element count differs.
     */
    fun buildInputMessage(
        draft: DraftSnapshot,
        inputType: DotsMessageInputType,
        fallbackImages: List<DotsImageItem>,
        attachmentInputType: DotsMessageInputType?,
        reference: DotsReferenceComponent?
    ): DotsInputMessage? {
        val readyAttachments = draft.attachments
        // 只允许已就绪的图片和笔记附件
        if (readyAttachments.any {
                it.status != PreparationStatus.READY ||
                    (it.type != StandardAttachmentType.imageType &&
                        it.type != StandardAttachmentType.noteType)
            }
        ) {
            return null
        }
        // Fallback images are used only when the draft has no attachments at all, so a draft
        // holding only notes sends no images even if fallbacks exist.
        val images = if (readyAttachments.isNotEmpty()) {
            readyAttachments
                .filter { it.type == StandardAttachmentType.imageType }
                .map {
                    val fileId = it.attributes["file_id"]
                    // Because map is inline, this return leaves buildInputMessage itself with
                    // null.
                    if (fileId.isNullOrBlank()) return null
                    val uri = it.attributes["uri"].orEmpty()
                    // 有 uri 时不再携带 access_url
                    DotsImageItem(fileId, if (uri.isBlank()) it.attributes["access_url"].orEmpty() else "", uri)
                }
        } else {
            fallbackImages
        }
        val elements = mutableListOf<com.lorvodex.dots.element.input.DotsInputParams>()
        if (images.isNotEmpty()) {
            elements.add(
                DotsInputMessage.DotsInputMessageFactory.createImageParams(images)
            )
        }
        val notes = readyAttachments
            .filter { it.type == StandardAttachmentType.noteType }
            .map {
                // A missing payload, a parse failure, or a result without type or info discards
                // the whole message, not just this note.
                val payload = it.attributes["send_payload"] ?: return null
                val params = runCatching {
                    Gson().fromJson(payload, com.lorvodex.dots.element.input.DotsInputParams::class.java)
                }.onFailure {
                    dotsLogger.e("InputBarMessageConvertor", "笔记附件发送数据解析失败", it)
                }.getOrNull() ?: return null
                if (params.type.isNullOrBlank() || params.info == null) return null
                params
            }
        elements.addAll(notes)
        // Whitespace-only text adds no element.
        draft.text.trim().takeIf(String::isNotEmpty)?.let {
            elements.add(DotsInputMessage.DotsInputMessageFactory.createTextParams(it))
        }
        val allElements = elements.toList() + listOfNotNull(reference?.toParams())
        // This checks elements, not allElements, so a reference with no image, note or text still
        // yields null.
        if (elements.isEmpty()) return null
        val voiceContext = draft.voiceInputContext
        val message = DotsInputMessage.DotsInputMessageFactory.createMessage(
            allElements,
            inputType,
            voiceContext?.asrSessionId.orEmpty()
        )
        message.attachmentInputType = attachmentInputType
        // This is null when there is no voice context or no trigger; the when covers both trigger
        // values.
        message.voiceMessageTriggerType = voiceContext?.trigger?.let {
            when (it) {
                VoiceInputTrigger.INPUT_BOX -> DotsVoiceMessageTriggerType.INPUT_BOX
                VoiceInputTrigger.VOICE_BOX -> DotsVoiceMessageTriggerType.VOICE_BOX
            }
        }
        // If the factory kept a different number of input elements than it was given, null is
        // returned instead of a partial message.
        return message.takeIf { it.inputElements.size == allElements.size }
    }
}
