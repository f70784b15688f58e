/*
 * One Gson-mapped feedback reason pairing a key with its text; both default to empty.
 */
package com.lorvodex.dots.network.entities.feedback

import com.google.gson.annotations.SerializedName

data class DotsReasonFeedbackItem(
    @SerializedName("key")
    val key: String = "",
    @SerializedName("text")
    val text: String = ""
)
