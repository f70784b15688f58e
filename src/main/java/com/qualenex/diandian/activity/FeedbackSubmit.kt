/*
 * Builds a feedback report from the activity's attachments, reports it to the server and shows the
 * outcome. Videos wait for their pending result in deferredUploads before every path is uploaded
 * in one batch. Any upload or exchange failure stops the flow before the server request. UI
 * helpers always run on the main dispatcher.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.RequestReportBean
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交反馈：等待视频处理结果 → 批量上传 → 换签名链接 → 通知服务端 → UBA 埋点 → 主线程更新 UI。
 */
internal suspend fun FeedBackActivity.submitFeedback(
    category: String,
    subCategory: String,
    content: String,
) {
    val pathMappings = ArrayList<Pair<Boolean, String>>()
    attachments.toList().forEach { attachment ->
        val finalPath = if (attachment.isVideo) {
            // await suspends until the pending job finishes; no job or a null result falls back to
            // the local path.
            deferredUploads[attachment.localPath]?.await() ?: attachment.localPath
        } else attachment.localPath
        // The order here must match the upload order, since exchangeSignedUrls pairs URLs back
        // with these entries.
        pathMappings.add(Pair(attachment.isVideo, finalPath))
    }

    val imagePaths = ArrayList<String>()
    val videoPaths = ArrayList<String>()
    var success = true

    // With no attachments, success stays true and the report is sent with empty image and video
    // lists.
    if (pathMappings.isNotEmpty()) {
        val localFilePaths = pathMappings.map { it.second }
        val (uploadedUrls, _) = uploadAttachments(localFilePaths, "xproject")

        // A partial upload fails the whole submit; for example, 3 attachments but 2 returned URLs
        // leads to the failure UI.
        if (uploadedUrls.size != pathMappings.size) {
            success = false
        } else {
            val mappingsWithRealUrl = exchangeSignedUrls(uploadedUrls, pathMappings)
            if (mappingsWithRealUrl != null) {
                mappingsWithRealUrl.forEach { (isVideo, realUrl) ->
                    if (isVideo) videoPaths.add(realUrl) else imagePaths.add(realUrl)
                }
            } else {
                success = false
            }
        }
    }

    if (!success) {
        withContext(Dispatchers.Main) {
            showSubmitFailure()
        }
        return
    }

    var isSuccess = false
    // Exceptions from notifyFeedback are logged and leave isSuccess false, so the tracking and
    // result steps still run.
    runCatching {
        val request = RequestReportBean(category, subCategory, imagePaths, videoPaths, content)
        isSuccess = repository.notifyFeedback(request).isSuccess
    }.onFailure {
        XHSLog.j(tag, "notifyFeedbackToServer failed", it)
    }

    // Tracking records failed submissions too, before the switch to the main thread.
    UBATrackerUtils.feedbackSubmitClick(category, subCategory, isSuccess, imagePaths, videoPaths)

    withContext(Dispatchers.Main) {
        showSubmitResult(isSuccess)
    }
}

private fun FeedBackActivity.showSubmitFailure() {
    // 上传失败后的界面处理
}

private fun FeedBackActivity.showSubmitResult(success: Boolean) {
    // 提交结束后的界面处理
}
