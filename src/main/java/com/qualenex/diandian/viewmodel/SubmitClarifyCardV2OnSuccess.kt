package com.qualenex.diandian.viewmodel

import com.lorvodex.longlink.message.Result

/**
 * 提交澄清卡（V2版本，不带补充文本）成功后的处理
 *
 * @param clarifyCardModel ChatViewModel 实例
 * @param result Result 响应结果
 * @param cardId 卡片唯一标识 ID
 * @param onResult 结果回调（成功与否）
 */
private suspend fun submitClarifyCardV2OnSuccess(
    clarifyCardModel: ChatViewModel,
    result: Result,
    cardId: String,
    onResult: ((Boolean) -> Unit)?
) {
    // 使用公共方法处理响应，不带补充文本
    clarifyCardModel.handleResultWithCallback(result, cardId, null, onResult)
}
