package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse

/**
 * SendMessageTypeToken
 *
 * DotsStreamTransceiver 内部 handleSendMessage 发送模式使用的响应类型令牌。
 */
internal class SendMessageTypeToken : TypeToken<DotsStreamResponse<DotsStreamUserSendResponse>>()
