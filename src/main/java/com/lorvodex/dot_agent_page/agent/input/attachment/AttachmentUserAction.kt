/*
 * Lists each user action in the attachment area: choosing, adding, deleting or retrying images,
 * removing or tapping the note card, and sliding the image list. Image-specific actions name the
 * image by its local URI string.
 */
package com.lorvodex.dot_agent_page.agent.input.attachment

sealed class AttachmentUserAction {
    data class UpdateSelectedImages(val selectedUris: List<String>) : AttachmentUserAction()
    object AddMoreImages : AttachmentUserAction()
    data class DeleteImage(val localUri: String) : AttachmentUserAction()
    data class RetryUploadImage(val localUri: String) : AttachmentUserAction()
    object DeleteNote : AttachmentUserAction()
    object ClickNoteCard : AttachmentUserAction()
    data class ImageListSlideToLeft(val imageNum: Int) : AttachmentUserAction()
}
