/*
 * Holds a message's content as Gson reads it; payloads and extra are each parsed by their own
 * adapter class rather than Gson's default field mapping.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.content.DotsContentPayload

class DotsHistoryMessageInfo(
    @SerializedName("payloads")
    @JsonAdapter(PayloadsAdapter::class)
    val payloads: List<DotsContentPayload> = emptyList(),
    @SerializedName("extra")
    @JsonAdapter(ExtraAdapter::class)
    val extra: Map<String, Any> = emptyMap()
)
