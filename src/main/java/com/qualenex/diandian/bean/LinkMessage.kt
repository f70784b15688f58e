package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One message of a link analysis: type 7 carries a card, whose content is a JSON list of card
 * wrappers (see CardContentParser).
 */
@Keep
data class LinkMessage(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("content")
    val content: String = "",
)
