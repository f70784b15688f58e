/*
 * Identifies the highlight image inside a feedback request; callers must pass fileId, while
 * bizName and scene fall back to fixed defaults.
 */
package com.qualenex.diandian.nordador.network.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsCorrectionHighlightImage(
    @SerializedName("biz_name")
    val bizName: String = "sns",
    @SerializedName("scene")
    val scene: String = "feedback_image",
    @SerializedName("file_id")
    val fileId: String,
)
