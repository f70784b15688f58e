/*
 * Gson model for the error code and error reason of a stream error, both kept as strings.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamErrorExtension(
    /** 错误码 */
    @SerializedName("error_code") val errorCode: String = "",
    /** 错误原因 */
    @SerializedName("error_reason") val errorReason: String = ""
)
