/*
 * Gson-mapped hashtag holding only its text, empty when absent.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class HashTag(
    @SerializedName("text") val text: String = ""
)
