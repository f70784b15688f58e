/*
 * Holds one tag shown on a paragraph item: icons for the normal, dark and selected states, its
 * text, a count and a deeplink.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsParagraphItemTagData(
    @SerializedName("icon") val icon: String = "",
    @SerializedName("icon_dark") val iconDark: String = "",
    @SerializedName("icon_selected") val iconSelected: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("count") val count: Long = 0,
    @SerializedName("deeplink") val deeplink: String = "",
)
