/*
 * Carries one loading-progress message that Gson fills from the JSON keys named in SerializedName.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping the fields Gson sets by reflection.
 */
@Keep
data class ChatAnswerLoadingProcessMessage(
    @SerializedName("content")
    val content:String = "",
    @SerializedName("action")
    val action:String = "",
    @SerializedName("summary")
    val summary:String = "",
    @SerializedName("data")
    val data: List<LoadingProcessData?>? = null,

    @SerializedName("status")
    val status: String? = null,
)
