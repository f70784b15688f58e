/*
 * Gson model for one list entry of a canvas item; every field has a default, so keys missing from
 * the JSON leave empty strings or an empty tag list.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * The title property is read from the JSON key content.
 */
data class DotsCanvasItemListItemData(
        @SerializedName("id") val id: String = "",
        @SerializedName("content") val title: String = "",
        @SerializedName("desc") val desc: String = "",
        @SerializedName("sub_image") val image: String = "",
        @SerializedName("index") val index: String = "",
        @SerializedName("tags") val tags: List<String> = listOf()
)
