/*
 * Gson type token for a stream response whose data decodes as DotsStreamUserSendResponse.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse

internal class SendInteractResponseType : TypeToken<DotsStreamResponse<DotsStreamUserSendResponse>>() {

}
