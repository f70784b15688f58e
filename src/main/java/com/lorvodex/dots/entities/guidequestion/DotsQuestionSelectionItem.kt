/*
 * One selections entry for Gson: a question with the texts chosen for it.
 */
package com.lorvodex.dots.entities.guidequestion

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsQuestionSelectionItem(
    @SerializedName("question")
    val question: String,

    @SerializedName("texts")
    val texts: List<String>
)
