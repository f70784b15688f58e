/*
 * Gson response body with an available count, 0 when built without arguments, and optional task
 * progress.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DRAvailableCountResponse(
    @SerializedName("available_count")
    val availableCount: Int = 0,
    @SerializedName("dr_task_progress")
    val drTaskProgress: DRTaskProgress? = null
)
