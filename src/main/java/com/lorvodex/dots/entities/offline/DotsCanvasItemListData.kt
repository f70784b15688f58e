/*
 * Gson decodes a list component here; a missing key falls back to an empty item list, ordered =
 * true, or an empty poiLink.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

public data class DotsCanvasItemListData(@SerializedName("item_list") val items: List<DotsCanvasItemListItemData> = emptyList(),
                                         @SerializedName("ordered") val ordered: Boolean = true,
                                         @SerializedName("poi_link") val poiLink: String = "")
