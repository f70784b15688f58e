/*
 * One image search question, which holds only its text content.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ImageSearchQuestionBean(
    @SerializedName("content")
    val content: String,
)
