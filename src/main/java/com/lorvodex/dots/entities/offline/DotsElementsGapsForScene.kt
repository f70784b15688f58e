/*
 * Holds one scene's spacing as Gson reads it: fixed top and bottom margins, name-keyed maps for
 * first-element top, left and right margins and gaps, and a list read from indent_list.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so JSON keys that are missing keep their defaults. Only
 * replyLabelExtraMarginTop starts as null instead of 0.
 */
@Keep
class DotsElementsGapsForScene(
    @SerializedName("margin_top")
    val marginTop: Float = 0f,
    @SerializedName("reply_label_extra_margin_top")
    val replyLabelExtraMarginTop: Float? = null,
    @SerializedName("margin_bottom")
    val marginBottom: Float = 0f,
    @SerializedName("first_element_margin_top")
    val firstElementMarginTop: Map<String, Float> = mapOf(),
    @SerializedName("margin_lefts")
    val marginLefts: Map<String, Float> = mapOf(),
    @SerializedName("margin_rights")
    val marginRights: Map<String, Float> = mapOf(),
    @SerializedName("gaps")
    val gaps: Map<String, Float> = mapOf(),
    @SerializedName("indent_list")
    val leftIndentList: List<String> = listOf("image_list", "search_agent_original_voice"),
)
