/*
 * Decides whether sending is allowed from the edit mode, the image upload state and the blogger
 * pick.
 */
package com.qualenex.diandian.godcamera.viewmodel

import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.model.GodCameraEditMode
import com.qualenex.diandian.godcamera.model.GodCameraImageState
import com.qualenex.diandian.godcamera.model.UploadState

/**
 * 发送按钮可用性校验
 * 备注：
 * 1. 图片必须处于 SUCCESS 上传成功状态
 * 2. 如果是双图模式，额外必须选择了博主（BloggerPick）
 */
private suspend fun canSendCombiner(
    editMode: GodCameraEditMode,
    imageState: GodCameraImageState?,
    bloggerPick: BloggerPick?
): Boolean {
    // A null image state counts as not uploaded, so the result is false.
    val uploadSuccess = imageState?.uploadState == UploadState.SUCCESS
    // Every mode other than DOUBLE_IMAGE ignores the blogger pick.
    return if (editMode == GodCameraEditMode.DOUBLE_IMAGE) {
        uploadSuccess && bloggerPick != null
    } else {
        uploadSuccess
    }
}
