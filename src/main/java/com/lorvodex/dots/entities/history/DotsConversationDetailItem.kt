/*
 * Gson model for one conversation detail entry: a type string and an optional message.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

class DotsConversationDetailItem(
    @SerializedName("item_type")
    val itemType: String = "",
    @SerializedName("message")
    val message: DotsConversationDetailMessageItem? = null
)
