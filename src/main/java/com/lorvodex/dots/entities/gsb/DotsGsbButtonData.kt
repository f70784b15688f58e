package com.lorvodex.dots.entities.gsb

import com.google.gson.annotations.SerializedName

/**
 * GSB button payload data.
 *
 * @property icon Icon for the button.
 * @property iconDark Dark-mode icon for the button.
 * @property text Display text for the button.
 * @property value Value carried by the button.
 */
data class DotsGsbButtonData(
    @SerializedName("icon") val icon: String = "",
    @SerializedName("icon_dark") val iconDark: String = "",
    @SerializedName("text") val text: String = "",
    @SerializedName("value") val value: String = ""
)
