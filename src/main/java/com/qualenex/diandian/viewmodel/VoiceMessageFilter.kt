package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatAskText

/** 过滤语音消息：未完成的提问文本 */
private val VoiceMessageFilter = { item: Any ->
    item is ChatAskText && !item.isFinish
}
