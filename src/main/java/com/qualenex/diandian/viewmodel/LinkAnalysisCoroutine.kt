/*
 * Sends the user's text to the backend for link analysis, then hands the response to the result
 * handler on the main thread. If the service lookup or call throws, the error is logged and the
 * fallback runs on the main thread instead, so the message is still built and sent without
 * analysis data.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.bean.RequestLinkAnalysisBean
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.service.ChatService
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 链接解析协程处理
 */
internal suspend fun ChatViewModel.linkAnalysisCoroutine(
    originText: String,
    images: List<ImageModel>,
    extraData: ExtraData?,
    isClarifyCard: Boolean,
    bizRelation: String?,
    clarifyResult: String?,
    clarifyReason: String?,
) {
    // The try also wraps the result handler, so an exception thrown inside it triggers the
    // fallback too, even if the handler already partly ran.
    try {
        val request = RequestLinkAnalysisBean(originText)
        val service = RebekaApi.getRebekaApi(ChatService::class.java)
        val response = service.analyzeLinkContent(request)
        // Both handlers run on Main, whichever branch is taken.
        withContext(Dispatchers.Main) {
            linkAnalysisResultCoroutine(
                response,
                originText,
                images,
                extraData,
                isClarifyCard,
                bizRelation,
                clarifyResult,
                clarifyReason
            )
        }
    } catch (e: Exception) {
        XHSLog.j(scene, "Link analysis error: ${e.message}", e)
        withContext(Dispatchers.Main) {
            linkAnalysisFallbackCoroutine(
                originText,
                images,
                extraData,
                isClarifyCard,
                bizRelation,
                clarifyResult,
                clarifyReason
            )
        }
    }
}
