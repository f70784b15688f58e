/*
 * Gson type token for a stream response whose data field is Unit.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse

internal class RegenerateResponseType : TypeToken<DotsStreamResponse<Unit>>() {

}
