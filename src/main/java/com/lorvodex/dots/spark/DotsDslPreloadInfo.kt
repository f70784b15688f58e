/*
 * Describes a Gson-read setting for preloading templates: an on/off flag under "enable", a list of
 * names under "templates", and a fallback list of names kept in the companion.
 */
package com.lorvodex.dots.spark

import com.google.gson.annotations.SerializedName

class DotsDslPreloadInfo {
    /**
     * This is a field initializer run by the implicit no-arg constructor, so true stays in place
     * when the JSON has no "enable" key.
     */
    @SerializedName("enable")
    private val enabled: Boolean = true

    /**
     * In the same way, this stays an empty list when the JSON has no "templates" key.
     */
    @SerializedName("templates")
    private var templates: List<String> = emptyList()

    companion object {
        // The names are fixed and do not depend on any parsed JSON; they include
        // "search_agent_create_copy", the template that DotsCodeBlockSparkModel builds its items
        // on.
        val defaultTemplates = listOf(
            "dots_input_note_folder",
            "dots_input_note_single",
            "dots_input_note",
            "dots_input_multi_note",
            "dots_input_note_album",
            "dots_input_product",
            "dots_input_poi",
            "dots_input_profile",
            "dots_input_suggest_words",
            "dots_suggest_words_card",
            "dots_select_note_preview",
            "dots_content_welcome",
            "dots_cold_start_dismiss",
            "dots_genre_bubble_media_note",
            "dots_genre_bubble_multi_note",
            "dots_genre_bubble_profile",
            "dots_genre_bubble_product_detail",
            "dots_genre_bubble_poi_detail",
            "dots_genre_bubble_text_select",
            "dots_genre_bubble_text_img_comment",
            "dots_genre_bubble_multi_image",
            "dots_genre_bubble_voice",
            "dots_genre_bubble_set",
            "dots_setting_page",
            "dots_source_header",
            "dots_product_card_standard",
            "dots_product_card_non_standard",
            "dots_followup_open",
            "dots_followup_closed",
            "dots_continue_ask_card",
            "dots_download_guide",
            "dots_history_record_content",
            "dots_history_bubble",
            "dots_history_time_label",
            "search_agent_highlight_summary",
            "search_agent_paragraph_poi",
            "search_agent_catalogue",
            "search_agent_create_copy",
            "search_agent_original_voice",
            "search_agent_ncee",
            "search_agent_analysis",
            "dots_gsb_card",
        )
    }
}
