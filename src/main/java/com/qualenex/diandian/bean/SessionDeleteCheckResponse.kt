/*
 * Gson-mapped delete-check reply: whether deletable, the active task count, and an optional
 * message, defaulting to false, zero and null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionDeleteCheckResponse(
    @SerializedName("deletable")
    val deletable: Boolean = false,
    @SerializedName("active_task_count")
    val activeTaskCount: Int = 0,
    @SerializedName("message")
    val message: String? = null,
)
