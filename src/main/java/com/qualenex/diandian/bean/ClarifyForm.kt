/*
 * Gson model of a titled choice form and its options.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClarifyForm(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("multiple_choice")
    val multipleChoice: Boolean = true,
    @SerializedName("choice_list")
    val choiceList: MutableList<ClarifyFormChoice> = mutableListOf(),
)
