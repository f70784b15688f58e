package com.qualenex.diandian.model

/**
 * 添加图片时所展示的信息 ImageModel 和具体的上传状态
 *
 * @param imageModel ImageModel
 */
data class InputImageItem(
    val imageModel: ImageModel,
    val state: UploadState = UploadState.Loading
)
