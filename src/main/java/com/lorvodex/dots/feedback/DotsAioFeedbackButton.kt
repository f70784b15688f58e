/*
 * Gson-mapped description of one feedback button: its label text, the value it carries, and icon
 * strings for the light, dark and selected states, each defaulting to empty.
 */
package com.lorvodex.dots.feedback

import com.google.gson.annotations.SerializedName

data class DotsAioFeedbackButton(
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("icon_dark")
    val iconDark: String = "",
    @SerializedName("text")
    val text: String = "",
    @SerializedName("value")
    val value: String = "",
    @SerializedName("icon_selected")
    val iconSelected: String = "",
    @SerializedName("icon_selected_dark")
    val iconSelectedDark: String = ""
)
