package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse

/**
 * SendMessageNoReplyTypeToken
 *
 * DotsStreamTransceiver 内部 handleSendMessageNoReply 使用的响应类型令牌。
 */
internal class SendMessageNoReplyTypeToken : TypeToken<DotsStreamResponse<DotsStreamUserSendResponse>>()
