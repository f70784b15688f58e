/*
 * Holds the Gson request body that reports guide-question selections for one session message;
 * callers need only set sessionId, msgId and selections.
 */
package com.lorvodex.dots.entities.guidequestion

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsQuestionSelectRequest(
    @SerializedName("biz")
    val biz: String = BIZ_XHS_DOTS,

    @SerializedName("session_id")
    val sessionId: String,

    @SerializedName("msg_id")
    val msgId: String,

    @SerializedName("version")
    val version: Int = 1,

    @SerializedName("selections")
    val selections: List<DotsQuestionSelectionItem>
) {
    companion object {
        /**
         * Default biz value, serialized under the "biz" key.
         */
        const val BIZ_XHS_DOTS = "xhs_dots"
    }
}
