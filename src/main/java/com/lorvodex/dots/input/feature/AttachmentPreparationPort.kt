package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.AttachmentInput

/**
 * 附件预处理端口
 */
interface AttachmentPreparationPort {

    /**
     * prepareAttachment returns nothing, so its outcome reaches the caller only through these
     * methods. onCompleted carries the attachment id and attributes, and onError carries a
     * message.
     */
    interface Callback {
        /**
        处理 Completed
         *
         * @param attachmentId String 附件唯一标识
         * @param attributes Map<String, String> 属性列表
         */
        fun onCompleted(
            attachmentId: String,
            attributes: Map<String, String>,
        )

        /**
        处理 Error
         *
         * @param message String 消息内容
         */
        fun onError(message: String)
    }

    /**
    准备附件
     *
     * @param featureId String 功能标识
     * @param input AttachmentInput 输入
     * @param callback Callback 回调
     */
    fun prepareAttachment(
        featureId: String,
        input: AttachmentInput,
        callback: Callback,
    )

    /**
    设置附件
     *
     * @param featureId String 功能标识
     * @param attachmentId String 附件唯一标识
     */
    fun setAttachmentId(
        featureId: String,
        attachmentId: String,
    )

    /**
    释放资源
     *
     * @param attachmentId String 附件唯一标识
     */
    fun release(
        attachmentId: String,
    )
}
