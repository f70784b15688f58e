/*
 * Gson-serializable pair of bindCode and mainUserId, written under the snake_case keys bind_code
 * and main_user_id.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestXhsMerge(
    @SerializedName("bind_code") val bindCode: String,
    @SerializedName("main_user_id") val mainUserId: String
)
