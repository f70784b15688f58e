/*
 * Gson type token for a stream response whose data stays an untyped JsonObject.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse

internal class ResponseJsonTypeToken : TypeToken<DotsStreamResponse<JsonObject>>() {

}
