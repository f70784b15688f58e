package com.lorvodex.dot_agent_page.agent.input.model

/**
 * 图片附件
 *
 * @property localUri 本地图片 URI
 * @property fileId 文件 ID
 * @property cdnUrl CDN 地址
 * @property uploadStatus 上传状态
 * @property source 图片来源
 */
data class AttachmentImage(
    val localUri: String,
    val fileId: String? = null,
    val cdnUrl: String? = null,
    val uploadStatus: UploadStatus = UploadStatus.UPLOADING,
    val source: ImageSource = ImageSource.ALBUM,
)
