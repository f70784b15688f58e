/*
 * Optional nested data read from a message's extra_data JSON object; every field is nullable, so
 * any may be absent.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatMessageExtraData(
    @SerializedName("research_id")
    val researchId: String? = null,

    @SerializedName("dr_status")
    val drStatus: Int? = null,

    @SerializedName("agent_type")
    val agentType: Int? = null
)
