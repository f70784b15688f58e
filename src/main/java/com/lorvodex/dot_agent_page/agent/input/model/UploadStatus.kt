/*
 * Tracks an image upload's state, which starts at UPLOADING in AttachmentImage.
 */
package com.lorvodex.dot_agent_page.agent.input.model

/**
 * 图片上传状态枚举
 */
enum class UploadStatus {
    UPLOADING,
    SUCCESS,
    FAILED
}
