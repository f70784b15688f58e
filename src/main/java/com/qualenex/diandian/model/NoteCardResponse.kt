/*
 * Holds a Gson-parsed response whose "type" and "info" fields may each be null.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class NoteCardResponse(
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("info")
    val info : NoteCardInfo? = null
)
