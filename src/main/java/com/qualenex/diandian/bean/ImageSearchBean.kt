/*
 * Holds the list of questions that Gson reads from an image search response.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ImageSearchBean(
    @SerializedName("questions")
    val questions: List<ImageSearchQuestionBean>
)
