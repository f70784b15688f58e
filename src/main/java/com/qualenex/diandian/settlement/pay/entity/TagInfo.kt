/*
 * Gson-mapped tag entry with a name, a numeric style, an icon and optional icon width and height;
 * any key missing from the JSON leaves its field null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class TagInfo(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("style")
    val style: Int? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName(value = "icon_width", alternate = ["iconWidth"])
    val iconWidth: Float? = null,
    @SerializedName(value = "icon_height", alternate = ["iconHeight"])
    val iconHeight: Float? = null
)
