/*
 * Gson model of a sticky bottom button's display data.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsStickBottomButtonInfo(
    @SerializedName("icon") val icon: String = "",
    @SerializedName("icon_dark") val iconDark: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("link") val link: String = "",
) {
    /**
     * Gson skips transient fields, so canShow starts false and is never read from JSON.
     */
    @Transient
    var canShow = false
}
