/*
 * Gson model for an offline card holding title, text, brand info, component and data lists,
 * interaction state and a base deeplink.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so absent keys keep them; interaction state is read from
 * "interact_info", "interaction" or "interaction_info".
 */
data class DotsOfflineComplexData(
    @SerializedName("card_id")
    val cardId: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("enable_markdown")
    val enableMarkdown: Boolean = true,
    @SerializedName("text")
    val text: String = "",
    @SerializedName("brand_info")
    val brandInfo: DotsBrandInfoData? = null,
    @SerializedName("component_list")
    val canvasItemList: List<DotsCanvasItemData> = emptyList(),
    @SerializedName("data_list")
    val paragraphItemList: List<DotsParagraphItemData> = emptyList(),
    @SerializedName("interact_info", alternate = ["interaction", "interaction_info"])
    val interactionInfo: DotsOfflineInteractionInfo? = null,
    @SerializedName("base_deeplink")
    val baseDeeplink: DotsBaseDeeplink = DotsBaseDeeplink(),
)
