/*
 * Gson maps a detail reply onto this class: chat and generate ids, a status string, and a nullable
 * list of rounds.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoadingDetailResponse(
    @SerializedName("chat_id")
    val chatId: String?,
    @SerializedName("generate_id")
    val generateId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("rounds")
    val rounds: List<LoadingDetailRound>?
)
