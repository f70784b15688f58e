/*
 * Gson request body that reports a dislike on an answer, or withdraws one. Only the object id and
 * operate type must be passed; the other fields default.
 */
package com.lorvodex.dots.network.entities.feedback

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsDislikeReportRequest(
    @SerializedName("object_type")
    val objectType: String = OBJECT_TYPE_DOTS_ANSWER,
    @SerializedName("object_id")
    val objectId: String,
    @SerializedName("page_instance")
    val pageInstance: String = "app_dots",
    @SerializedName("operate_type")
    val operateType: Int,
    @SerializedName("extra_info")
    val extraInfo: String? = null,
) {
    /**
     * operateType takes one of these codes: 0 records a dislike and 1 cancels an earlier one.
     */
    companion object {
        const val OPERATE_TYPE_DISLIKE = 0
        const val OPERATE_TYPE_CANCEL_DISLIKE = 1
        const val OBJECT_TYPE_DOTS_ANSWER = "dotsAnswer"
    }
}
