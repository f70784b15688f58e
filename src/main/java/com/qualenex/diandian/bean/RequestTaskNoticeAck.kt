/*
 * Request body that acknowledges a task notice by its task_id, and is marked @Keep so shrinking
 * leaves it in place.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestTaskNoticeAck(
    @SerializedName("task_id")
    val taskId: String
)
