/*
 * Display texts for an authorization prompt; Gson maps the confirm_text and cancel_text keys, and
 * each field defaults to empty.
 */
package com.lorvodex.dot_agent_page.manager

import com.google.gson.annotations.SerializedName

data class DotsLocationAuthorizationDisplay(
    val title: String = "",
    val description: String = "",
    @SerializedName("confirm_text") val confirmText: String = "",
    @SerializedName("cancel_text") val cancelText: String = ""
)
