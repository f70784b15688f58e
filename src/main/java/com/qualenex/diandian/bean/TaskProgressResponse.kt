package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * DR 任务进度查询的返回；没有进行中的任务时 drTaskProgress 为 null。
 */
@Keep
data class TaskProgressResponse(
    @SerializedName("dr_task_progress")
    val drTaskProgress: DRTaskProgress? = null
)
