package com.lorvodex.dots.input.feature

/**
 * 平台附件选择端口。
 */
interface AttachmentPickerPort {
    /**
    选择附件
     *
     * @param featureId String 功能标识
     * @param req AttachmentPickRequest 请求
     * @return List<PickedAttachment> 选择附件列表
     */
    suspend fun pickAttachments(
        featureId: String,
        req: AttachmentPickRequest,
    ): List<PickedAttachment>?

    /**
    取消当前操作
     *
     * @param featureId String 功能标识
     */
    fun cancel(featureId: String)
}
