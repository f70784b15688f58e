/*
 * Applies a message patch to a chat item and returns either the same instance or an updated copy.
 * patchMessage dispatches on the patch type, patchGodCameraMessage picks the god-camera result
 * type, and patchImages sets the normalized action on matching images. Identity is kept
 * throughout: an unchanged image list comes back as the original reference, so the item itself is
 * returned.
 */
package com.qualenex.diandian.utils

import com.qualenex.diandian.event.GodCameraPictureActionPatch
import com.qualenex.diandian.event.MessagePatch
import com.qualenex.diandian.godcamera.bean.GodCameraImageResult
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult

object ChatMessagePatchUtils {

    fun patchMessage(message: Any, patch: MessagePatch): Any {
        // The when has no else branch, so a new MessagePatch subtype will not compile until it
        // gets a branch here.
        return when (patch) {
            is GodCameraPictureActionPatch -> patchGodCameraMessage(message, patch)
        }
    }

    private fun patchGodCameraMessage(item: Any, patch: GodCameraPictureActionPatch): Any {
        // Items that are not one of the three god-camera results pass through unchanged.
        return when (item) {
            is ChatAnswerGodCameraSingleResult -> {
                val newImages = patchImages(item.images, patch)
                if (newImages === item.images) item else item.copy(images = newImages)
            }
            is ChatAnswerGodCameraGridResult -> {
                val newImages = patchImages(item.images, patch)
                if (newImages === item.images) item else item.copy(images = newImages)
            }
            is ChatAnswerGodCameraScrollResult -> {
                val newImages = patchImages(item.images, patch)
                if (newImages === item.images) item else item.copy(images = newImages)
            }
            else -> item
        }
    }

    private fun patchImages(
        images: List<GodCameraImageResult>,
        patch: GodCameraPictureActionPatch
    ): List<GodCameraImageResult> {
        val action = normalizeAction(patch.action)
        var changed = false
        val seqId = patch.imageId
        val updated = images.map { image ->
            if (image.imageId == seqId || image.id == seqId) {
                if (changed || image.action != action) {
                    changed = true
                }
                copyImageWithAction(image, action)
            } else {
                image
            }
        }
        // Matched images are always copied, but if none had a different action the copies are
        // dropped; e.g. action 2 on an image already at 2 returns the original list.
        return if (changed) updated else images
    }

    /**
     * Any action other than 1 or 2 becomes 0, so a patch with action 7 sets matching images to 0.
     */
    private fun normalizeAction(action: Int): Int {
        return when (action) {
            1, 2 -> action
            else -> 0
        }
    }

    /**
     * Null string fields become empty strings in the copy.
     */
    private fun copyImageWithAction(image: GodCameraImageResult, action: Int): GodCameraImageResult {
        return GodCameraImageResult(
            image.id ?: "",
            image.url ?: "",
            image.downloadUrl ?: "",
            image.type,
            image.imageId ?: "",
            action,
            image.referenceUser ?: ""
        )
    }
}
