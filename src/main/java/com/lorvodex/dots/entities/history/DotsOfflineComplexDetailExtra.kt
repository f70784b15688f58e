/*
 * Carries a card's business type, card and conversation ids, query and searchId under Gson JSON
 * keys; only isDots has a default (1), so Kotlin callers must pass the other five.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

internal data class DotsOfflineComplexDetailExtra(
    @SerializedName("business_type")
    val businessType: String,
    @SerializedName("card_id")
    val cardId: String,
    @SerializedName("conversation_id")
    val conversationId: String,
    @SerializedName("is_dots")
    val isDots: Int = 1,
    // 卡片的query内容
    @SerializedName("query")
    val query: String,
    // 卡片的searchId
    @SerializedName("searchid")
    val searchId: String
)
