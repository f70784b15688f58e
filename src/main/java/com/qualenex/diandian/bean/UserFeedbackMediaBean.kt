/*
 * Holds a feedback media file's identifiers, mapped by Gson to snake_case JSON keys.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class UserFeedbackMediaBean(
    @SerializedName("biz_name")
    val bizName: String = "sns",

    @SerializedName("scene")
    val scene: String,
    @SerializedName("file_id")
    val fileId: String
)
