/*
 * Pure helpers for images uploading during a pending voice send: one decides readiness from upload
 * statuses, the others fold an upload result into a snapshot's images.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.agent.input.model.AttachmentImage
import com.lorvodex.dot_agent_page.agent.input.model.UploadStatus

/**
 * Decides whether a pending voice send can go out given the upload state of
 * the current images.
 */
internal fun decidePendingVoiceUpload(currentImages: List<AttachmentImage>): PendingVoiceUploadDecision = when {
    // An empty list yields WAIT, not READY.
    currentImages.isEmpty() -> PendingVoiceUploadDecision.WAIT
    // A single failed image makes the send ready even while other images have not finished.
    currentImages.any { it.uploadStatus == UploadStatus.FAILED } -> PendingVoiceUploadDecision.READY
    currentImages.all { it.uploadStatus == UploadStatus.SUCCESS } -> PendingVoiceUploadDecision.READY
    else -> PendingVoiceUploadDecision.WAIT
}

/**
 * Applies an upload result to the images of the saved snapshot.
 */
internal fun applyUploadResult(
    snapshot: InputBarState.Attachment,
    localUri: String,
    result: UploadResult,
): InputBarState.Attachment = when (snapshot) {
    is InputBarState.Attachment.ImageNoText -> snapshot.copy(
        images = updateImagesWithResult(localUri, result, snapshot.images),
    )
    is InputBarState.Attachment.ImageWithText -> snapshot.copy(
        images = updateImagesWithResult(localUri, result, snapshot.images),
    )
    else -> snapshot
}

/**
 * Rewrites every image whose localUri matches and keeps list order; duplicates of a URI all get
 * the same result.
 */
private fun updateImagesWithResult(
    localUri: String,
    result: UploadResult,
    images: List<AttachmentImage>,
): List<AttachmentImage> = images.map { img ->
    if (img.localUri != localUri) {
        img
    } else {
        // Failure only sets the FAILED status and leaves any cdnUrl and fileId as they were.
        when (result) {
            is UploadResult.Success -> img.copy(
                cdnUrl = result.cdnUrl,
                fileId = result.fileId,
                uploadStatus = UploadStatus.SUCCESS,
            )

            is UploadResult.Failure -> img.copy(
                uploadStatus = UploadStatus.FAILED,
            )
        }
    }
}
