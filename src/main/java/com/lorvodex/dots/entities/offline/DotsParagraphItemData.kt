/*
 * Holds one paragraph item parsed by Gson: title, subtitle, recommendation text, links, tags,
 * images and an optional POI element, with several properties renamed from their JSON keys.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.common.DotsImageInfo

/**
 * Images are read from either "imageInfos" or "image_infos"; each other property maps to exactly
 * one key.
 */
data class DotsParagraphItemData(
    @SerializedName("index") val index: Int? = null,
    @SerializedName("entity_id") val entityId: String = "",
    @SerializedName("text") val title: String = "",
    @SerializedName("sub_title") val subtitle: String = "",
    @SerializedName("recommend_words") val content: String = "",
    @SerializedName("link") val titleLink: String = "",
    @SerializedName("recommend_link") val recommendLink: String = "",
    @SerializedName("onepage_tag_list") val tags: List<DotsParagraphItemTagData> = emptyList(),
    @SerializedName("imageInfos", alternate = ["image_infos"]) val images: List<DotsImageInfo> = emptyList(),
    @SerializedName("poi_item") val poiItem: DotsSparkElementData? = null,
)
