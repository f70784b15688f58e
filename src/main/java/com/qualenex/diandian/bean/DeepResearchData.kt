/*
 * Gson model for one deep research event, mapping snake_case JSON keys to fields with an optional
 * payload.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeepResearchData(
    @SerializedName("agent_id")
    val agentId: String,
    @SerializedName("agent_type")
    val agentType: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("event_type")
    val eventType: Int,
    @SerializedName("data")
    val data: DeepResearchPayload?
)
