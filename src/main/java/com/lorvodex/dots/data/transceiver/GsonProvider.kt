/*
 * Lazily builds one shared Gson on first access; it decodes DotsStreamAgentResponse through its
 * custom deserializer and every other type by default rules.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponseDeserializer

internal val gson: Gson by lazy {
    GsonBuilder()
        .registerTypeAdapter(
            DotsStreamAgentResponse::class.java,
            DotsStreamAgentResponseDeserializer()
        )
        .create()
}
