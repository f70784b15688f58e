/*
 * Holds an author's user id, nickname and schema, read by Gson from snake_case JSON keys.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class AuthorInfo(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("schema")
    val schema: String = ""
)
