/*
 * Pairs a required chat ID with a required research ID, read from JSON by Gson.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DRRevertMessage(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("research_id") val researchId: String
)
