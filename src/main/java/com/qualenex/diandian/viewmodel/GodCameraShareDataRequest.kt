/*
 * Asks the share repository to generate share content for a chat's messages and images, and turns
 * a successful reply into a RequestXhsNoteResponse whose content is the text followed by its
 * hashtags. The result goes to the callback on the main dispatcher. A failed result, missing data
 * or a thrown exception reaches the callback as null.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.godcamera.bean.RequestGenerateShareContentBean
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestGodCameraShareDataRequest(
    msgIds: List<String>,
    imageUrls: List<String>,
    chatId: String,
    model: ShareViewModel,
    callback: (RequestXhsNoteResponse?) -> Unit,
) {
    try {
        // 1. 构建请求体
        val request =
            RequestGenerateShareContentBean(
                chatId = chatId,
                msgIds = msgIds.filter { it.isNotEmpty() },
                images = imageUrls.filter { it.isNotEmpty() },
            )
        // This is a suspend call on the caller's dispatcher, so the function must run inside a
        // coroutine.
        val result = ShareViewModel.getRepository(model).generateShareContent(request)
        XHSLog.r(
            ShareViewModel.getTag(model),
            "requestGodCameraShareData: isSuccess: ${result.isSuccess}"
        )
        // The callback is invoked on the main thread for both outcomes, so it can touch UI
        // directly.
        withContext(Dispatchers.Main) {
            if (result.isSuccess && result.data != null) {
                val shareContent = result.data!!
                val content =
                    StringBuilder()
                        .apply {
                            append(shareContent.content)
                            if (shareContent.hashTags.isNotEmpty()) {
                                append("\n")
                                // Each tag is followed by a space and the final trim removes the
                                // last one, e.g. content "Hi" with tags "#a", "#b" gives "Hi\n#a
                                // #b".
                                shareContent.hashTags.forEach { tag -> append("${tag.text} ") }
                            }
                        }
                        .toString()
                        .trim()

                // Only the title and content are carried; the picture list and video URL are left
                // empty.
                callback(
                    RequestXhsNoteResponse(
                        picList = emptyList(),
                        title = shareContent.title,
                        content = content,
                        videoUrl = "",
                    )
                )
            } else {
                callback(null)
            }
        }
    } catch (e: Exception) {
        XHSLog.j(
            ShareViewModel.getTag(model),
            "requestGodCameraShareData error",
            e
        )
        // The exception path also switches to main, keeping the callback thread the same as on
        // success.
        withContext(Dispatchers.Main) { callback(null) }
    }
}
