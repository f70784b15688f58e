/*
 * Sends the message built from the unanalyzed inputs after link analysis threw, then passes that
 * same message to retrySend; onReset runs between the two only for clarify card sends.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel

/**
 * 链接解析失败降级协程处理
 */
internal fun ChatViewModel.linkAnalysisFallbackCoroutine(
    originText: String,
    images: List<ImageModel>,
    extraData: ExtraData?,
    isClarifyCard: Boolean,
    bizRelation: String?,
    clarifyResult: String?,
    clarifyReason: String?,
) {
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
