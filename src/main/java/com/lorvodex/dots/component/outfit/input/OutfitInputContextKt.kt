/*
 * Adds the ready outfit image as an attachment to text drafts at submit time.
 * withOutfitImageContext wraps an enabled submission's handler so that each submit first runs
 * attachOutfitContext on the draft with a freshly fetched record. It then forwards the draft to
 * the original handler. Raw text submissions go straight through unchanged.
 */
@file:JvmName("OutfitInputContextKt")

package com.lorvodex.dots.component.outfit.input

import com.lorvodex.dots.component.outfit.data.OutfitRecord
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.StandardAttachmentType
import com.lorvodex.dots.input.api.SubmitHandler
import com.lorvodex.dots.input.api.SubmitOutcome
import com.lorvodex.dots.input.api.SubmitRequest

internal fun DraftSnapshot.attachOutfitContext(record: OutfitRecord?): DraftSnapshot {
    // All conditions must hold: a draft "shorter sleeves" with no attachments and a READY record
    // with uri and file id gets one attachment, while a draft that already has a photo or blank
    // text is returned unchanged.
    if (
        record != null &&
        text.isNotBlank() &&
        attachments.isEmpty() &&
        record.status == OutfitTryOnStatus.READY &&
        record.imageUri.isNotBlank() &&
        record.imageFileId.isNotBlank()
    ) {
        return copy(
            attachments = listOf(
                AttachmentInput(
                    id = "outfit-context:${record.id}",
                    type = StandardAttachmentType.imageType,
                    attributes = mapOf(
                        "file_id" to record.imageFileId,
                        "access_url" to record.imageUri,
                    ),
                    booleanAttributes = mapOf("outfit_context_image" to true),
                ),
            ),
        )
    }
    return this
}

internal fun InputSubmission.withOutfitImageContext(
    record: () -> OutfitRecord?,
): InputSubmission {
    // A submission that is not Enabled has no handler to wrap and is returned as it is.
    if (this !is InputSubmission.Enabled) {
        return this
    }
    // The original handler is captured before copy so the new one delegates to it instead of
    // calling itself.
    val handler = this.handler
    return copy(
        handler = object : SubmitHandler {
            override suspend fun submit(request: SubmitRequest): SubmitOutcome {
                return handler.submit(
                    request.copy(draft = request.draft.attachOutfitContext(record())),
                )
            }

            override suspend fun submitRaw(rawText: String): SubmitOutcome {
                // Raw text has no draft, so no outfit context is added.
                return handler.submitRaw(rawText)
            }
        },
    )
}
