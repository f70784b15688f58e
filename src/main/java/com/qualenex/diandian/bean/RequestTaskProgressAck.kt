/*
 * Request body that acknowledges task progress by wrapping one ReDRTaskProgress under
 * dr_task_progress.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestTaskProgressAck(
    @SerializedName("dr_task_progress")
    val drTaskProgress: ReDRTaskProgress
)
