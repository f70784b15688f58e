/*
 * Holds one conversation item as Gson reads it, accepting the template name under either JSON key.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationRawItem(
    @SerializedName(value = "templateName", alternate = ["template_name"])
    val templateName: String = "",
    @SerializedName("data")
    val data: String = ""
)
