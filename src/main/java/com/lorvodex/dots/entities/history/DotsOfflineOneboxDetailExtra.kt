/*
 * Gson model of a history "extra" payload: each property maps to a snake_case JSON key through
 * SerializedName, and chatStatus, isDots, pageFrom, size and type have Kotlin constructor
 * defaults, while the other properties must be given.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsOfflineOneboxDetailExtra(
    @SerializedName("chat_status")
    val chatStatus: String = "NORMAL",

    @SerializedName("conversation_id")
    val conversationId: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("is_dots")
    val isDots: Int = 1,

    @SerializedName("page_from")
    val pageFrom: Int = 0,

    @SerializedName("query")
    val query: String,

    @SerializedName("result_version")
    val resultVersion: Int,

    @SerializedName("scene")
    val scene: String,

    @SerializedName("searchid")
    val searchId: String,

    @SerializedName("size")
    val size: Int = 20,

    @SerializedName("type")
    val type: String = "inside",

    @SerializedName("version")
    val version: Int
)
