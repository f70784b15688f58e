package com.qualenex.diandian.viewmodel

import com.lorvodex.longlink.message.Result

/**
 * 处理澄清卡片成功协程
 */
internal fun ChatViewModel.clarifyCardSuccessCoroutine(
    result: Result,
    clarifyCardId: String?,
    clarifyQuestion: String?,
    listener: ((Boolean) -> Unit)?,
) {
    // The arguments are forwarded unchanged, including a null listener; a null card id goes as "".
    handleResultWithCallback(result, clarifyCardId.orEmpty(), clarifyQuestion, listener)
}
