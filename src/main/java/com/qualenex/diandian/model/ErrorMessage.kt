package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The data of an error message pushed during an answer: where the error came from
 * ([ErrorSource]) and, for a deep research error, the task type that failed.
 */
@Keep
data class ErrorMessage(
    @SerializedName("error_source")
    val errorSource: Int? = null,
    @SerializedName("dr_task_type")
    val taskType: Int? = null,
) {
    val drTaskType: DRTaskType get() = DRTaskType.fromValue(taskType)
}
