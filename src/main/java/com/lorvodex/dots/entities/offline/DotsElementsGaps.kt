/*
 * Supplies spacing values for two scenes, user input and AI answer, as one object that Gson can
 * fill from the JSON keys user_input and ai_answer. The default() function builds a hard-coded
 * table for callers that have no parsed one. Each scene is a DotsElementsGapsForScene holding its
 * margins and its gap values keyed by name.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DotsElementsGaps(
    @SerializedName("user_input")
    val userInput: DotsElementsGapsForScene? = null,
    @SerializedName("ai_answer")
    val aiAnswer: DotsElementsGapsForScene? = null,
) {
    companion object {
        /**
         * Builds a new instance on each call, so callers never share one. Every margin map carries
         * a "common" key, and aiAnswer overrides the left and right margins to 2 for
         * "dots_agent_thinking", against 16 for "common". Gap keys are either one element name or
         * two names joined by "+": for example, "markdown+code_block" is 16, while "markdown" and
         * "code_block" are 12 each. leftIndentList is not passed here, so both scenes get the
         * constructor's default list.
         */
        fun default(): DotsElementsGaps {
            return DotsElementsGaps(
                userInput = DotsElementsGapsForScene(
                    marginTop = 0f,
                    replyLabelExtraMarginTop = 0f,
                    firstElementMarginTop = mapOf("common" to 0f),
                    marginBottom = 0f,
                    marginLefts = mapOf("common" to 0f),
                    marginRights = mapOf("common" to 0f),
                    gaps = mapOf(
                        "dots_agent_input_text" to 8f,
                        "dots_agent_input_image_search" to 8f,
                        "dots_agent_input_note" to 8f,
                        "dots_agent_input_image" to 8f,
                        "dots_agent_input_collect" to 8f,
                        "dots_agent_input_dsl" to 8f,
                        "dots_agent_input_text+dots_agent_input_image_search" to 8f,
                        "dots_agent_input_text+dots_agent_input_note" to 10f,
                        "dots_agent_input_text+dots_agent_input_image" to 10f,
                    )
                ),
                aiAnswer = DotsElementsGapsForScene(
                    marginTop = 20f,
                    replyLabelExtraMarginTop = 6f,
                    marginBottom = 0f,
                    firstElementMarginTop = mapOf("common" to 0f),
                    marginLefts = mapOf("common" to 16f, "dots_agent_thinking" to 2f,),
                    marginRights = mapOf("common" to 16f, "dots_agent_thinking" to 2f,),
                    gaps = mapOf(
                        "dots_source_header" to 14f,
                        "search_agent_catalogue" to 14f,
                        "markdown" to 12f,
                        "paragraph" to 12f,
                        "table" to 12f,
                        "code_block" to 12f,
                        "error" to 12f,
                        "dots_agent_subtitle" to 12f,
                        "canvas" to 12f,
                        "image_list" to 12f,
                        "interaction" to 20f,
                        "dots_agent_title" to 8f,
                        "dots_agent_thinking" to 8f,
                        "dots_agent_guide" to 8f,
                        "dots_agent_fortuna" to 12f,
                        "dots_agent_timestamp" to 8f,
                        "sns-map-lite/travel-map" to 12f,
                        "markdown+code_block" to 16f,
                        "search_agent_highlight_summary" to 12f,
                        "search_agent_original_voice" to 12f,
                        "markdown_heading_3" to 20f,
                        "markdown_heading_4" to 18f,
                        "search_agent_table" to 12f,
                        "search_agent_markdown_table" to 12f,
                        "search_agent_ncee" to 12f,
                        "dots_agent_subtitle+markdown" to 8f,
                        "dots_agent_title+markdown" to 4f,
                        "dots_agent_title+dots_agent_subtitle" to 4f,
                        "markdown+interaction" to 20f,
                        "table+interaction" to 20f,
                        "search_agent_image_text_list_v2+markdown_heading" to 16f,
                        "markdown+image_list" to 6f,
                        "sns-map-lite/travel-map+markdown" to 20f,
                        "search_agent_highlight_summary+interaction" to 20f,
                        "search_agent_original_voice+markdown" to 12f,
                        "table+markdown" to 12f,
                        "image_search_wenyiwen_goods_card" to 16f,
                        "dots_genre_bubble_multi_note+markdown" to 9f,
                    ),
                ),
            )
        }
    }
}
