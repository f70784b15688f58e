package com.qualenex.diandian.viewmodel

import com.lorvodex.longlink.message.Result

/**
 * 提交澄清卡（V2版本，带补充文本）成功后的处理
 *
 * @param clarifyCardModel ChatViewModel 实例
 * @param result Result 响应结果
 * @param cardId 卡片唯一标识 ID
 * @param appendText 用户补充输入的文本
 * @param onResult 结果回调（成功与否）
 */
internal suspend fun submitClarifyCardV2WithSupplementOnSuccess(
    clarifyCardModel: ChatViewModel,
    result: Result,
    cardId: String,
    appendText: String?,
    onResult: ((Boolean) -> Unit)?
) {
    // 使用公共方法处理响应，带补充文本
    clarifyCardModel.handleResultWithCallback(result, cardId, appendText, onResult)
}
