/*
 * Routes a share panel choice to its action, logging a click event with page, scene and message
 * context. For the AI-generated note path, the event is logged inside the note request callback.
 * For the other paths, it is logged before acting.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.view.ContentShareBottomView
import com.qualenex.diandian.view.ImagePreviewScene

// 处理不同分享入口的点击逻辑：保存到相册、微信、朋友圈、小红书等，均携带页面、场景以及消息上下文埋点。
internal fun ImagePreviewActivity.handleSharePanelSelection(
    type: ContentShareBottomView.ShareType,
    isAiCreatedImage: Boolean,
    index: Int,
    imageUrl: String,
    message: ChatImageMessage,
    shareUrl: String
) {
    when (type) {
        ContentShareBottomView.ShareType.SAVE_IMAGE -> {
            // Example: an AI-created image sends "ai_create_picture" as the creation id, and any
            // other image sends null.
            val aiCreationId = if (isAiCreatedImage) "ai_create_picture" else null
            // 保存图片埋点：aiCreationId 区分 AI 生成图片
            UBATrackerUtils.sharePanelClick("save_img", "share_btn", "image_page", aiCreationId, 0, messageId = getMessageIdFor(index))
            saveImage(imageUrl, ImagePreviewActivity.buildPayload(message))
        }
        ContentShareBottomView.ShareType.XHS_NOTE -> {
            // AI 生图：先请求生成小红书笔记内容再分享；否则使用空标题直接分享。
            if (this.previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED) {
                showLoadingDialogFor()
                // Note content is requested from shareUrl, but the note is later shared with
                // imageUrl.
                shareViewModel.createXhsNote(
                    creationIds,
                    chatId,
                    listOf(shareUrl)
                ) { response: RequestXhsNoteResponse? ->
                    hideLoadingDialogFor()
                    // The callback may run after the page is finishing or destroyed, so logging
                    // and sharing are skipped in that case.
                    if (!this.isFinishing && !this.isDestroyed) {
                        // AI 创作小红书笔记埋点
                        val messageId = getMessageIdFor(index)
                        // A null response is still logged, with an empty headline and an empty
                        // text.
                        UBATrackerUtils.sharePanelClick("post_note", "share_btn", "image_page", "ai_create_picture", 0, messageId = messageId, noteHeadline = response?.noteTitle ?: "", noteText = response?.content ?: "")
                        // Sharing happens only with a generated note, so a null response ends
                        // after the log.
                        if (response != null) {
                            shareViewModel.shareToXhsNote(
                                this,
                                response.noteTitle,
                                response.content,
                                listOf(imageUrl)
                            )
                        }
                    }
                }
            } else {
                // 小红书笔记埋点
                UBATrackerUtils.sharePanelClick("post_note", "share_btn", "image_page", null, 0, messageId = getMessageIdFor(index))
                shareViewModel.shareToXhsNote(this, "", "", listOf(imageUrl))
            }
        }
        ContentShareBottomView.ShareType.WECHAT -> {
            val aiCreationId = if (isAiCreatedImage) "ai_create_picture" else null
            // 分享微信好友埋点
            UBATrackerUtils.sharePanelClick("wechat_friend", "share_btn", "image_page", aiCreationId, 0, messageId = getMessageIdFor(index))
            shareViewModel.shareToWechat(this, shareUrl)
        }
        ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
            val aiCreationId = if (isAiCreatedImage) "ai_create_picture" else null
            // 分享微信朋友圈埋点
            UBATrackerUtils.sharePanelClick("wechat_moments", "share_btn", "image_page", aiCreationId, 0, messageId = getMessageIdFor(index))
            shareViewModel.shareToMoments(this, shareUrl)
        }
        else -> Unit
    }
    // This runs after every branch, including else, so the panel is dismissed even for types with
    // no action.
    onSharePanelDismiss()
}
