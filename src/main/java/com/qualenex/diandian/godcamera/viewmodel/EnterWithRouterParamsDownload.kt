/*
 * Downloads the user image and the template image at the same time in the caller's scope, and
 * waits for both. It then switches to the main dispatcher to publish the results into the view
 * model's image-state and blogger-pick flows. Each flow is set to null when its flag is false. A
 * missing downloaded file still produces a state, with an empty Uri or an empty path.
 */
package com.qualenex.diandian.godcamera.viewmodel

import android.net.Uri
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.bean.GodCameraImageModel
import com.qualenex.diandian.godcamera.model.GodCameraImageState
import com.qualenex.diandian.godcamera.model.UploadState
import com.qualenex.diandian.utils.ImageSaveUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 并行下载用户图片和模板图片到本地，完成后在主线程更新图片状态和博主模板。
 */
internal suspend fun CoroutineScope.enterWithRouterParamsDownload(
        userSignedUrl: String,
        templateSignedUrl: String,
        hasUser: Boolean,
        hasTemplate: Boolean,
        viewModel: GodCameraViewModel,
        finalPrompt: String,
        templateImage: GodCameraImageModel?
) {
    XHSLog.infoAppLog("dian-GodCameraViewModel", "enterWithRouterParams download: start, userSignedUrl=$userSignedUrl, templateSignedUrl=$templateSignedUrl")
    val app = XYUtilsCenter.requireApplication()
    // Both async calls start before either await, so the fetches run concurrently. A false flag
    // skips its fetch and leaves the deferred null.
    val userDeferred = if (hasUser) async { ImageSaveUtils.fetchFile(app, userSignedUrl) } else null
    val templateDeferred = if (hasTemplate) async { ImageSaveUtils.fetchFile(app, templateSignedUrl) } else null
    val userFile = userDeferred?.await()
    val templateFile = templateDeferred?.await()
    XHSLog.infoAppLog("dian-GodCameraViewModel", "enterWithRouterParams download: userFile=$userFile, templateFile=$templateFile")

    // The flow writes run in a separate coroutine on the main thread, and this function returns
    // without waiting for them.
    launch(Dispatchers.Main) {
        // 下载结束后转换为本地文件 Uri，未下载成功时使用空 Uri
        viewModel._imageStateFlow.value = if (hasUser) {
            GodCameraImageState(
                localUri = userFile?.let { Uri.fromFile(it) } ?: Uri.EMPTY,
                uploadedFileId = finalPrompt,
                uploadedUrl = userSignedUrl,
                uploadState = UploadState.SUCCESS
            )
        } else {
            null
        }
        viewModel._bloggerPickFlow.value = if (hasTemplate) {
            BloggerPick(
                templateId = templateImage?.templateId ?: "",
                fileUrl = templateSignedUrl,
                localFilePath = templateFile?.absolutePath ?: ""
            )
        } else {
            null
        }
    }
}
