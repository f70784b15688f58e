/*
 * Routes a link analysis response: a success that carries data goes to handleLinkAnalysis, and
 * anything else is logged and takes the same send path as the exception fallback.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.LinkAnalysisData
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.lorvodex.xhs.log.XHSLog

/**
 * 链接解析结果协程处理
 */
internal fun ChatViewModel.linkAnalysisResultCoroutine(
    response: ApiResponse<LinkAnalysisData>,
    originText: String,
    images: List<ImageModel>,
    extraData: ExtraData?,
    isClarifyCard: Boolean,
    bizRelation: String?,
    clarifyResult: String?,
    clarifyReason: String?,
) {
    // A success flag with null data still falls to the else branch, and the !! below relies on
    // this check.
    if (response.isSuccess && response.data != null) {
        handleLinkAnalysis(
            originText,
            images,
            extraData,
            response.data!!,
            isClarifyCard,
            bizRelation,
            clarifyResult,
            clarifyReason
        )
    } else {
        XHSLog.z(scene, "Link analysis failed: ${response.msg}")
        // These steps match linkAnalysisFallbackCoroutine one for one, so the two paths send the
        // same message.
        val finalMessage = buildSendMessage(
            originText,
            images,
            extraData,
            isClarifyCard,
            bizRelation,
            clarifyResult,
            clarifyReason
        )
        sendMessage(finalMessage)
        if (isClarifyCard) {
            onReset()
        }
        retrySend(finalMessage)
    }
}
