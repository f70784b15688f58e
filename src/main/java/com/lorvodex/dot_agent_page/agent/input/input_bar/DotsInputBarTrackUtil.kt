package com.lorvodex.dot_agent_page.agent.input.input_bar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds track payloads for the input bar.
 */
internal object DotsInputBarTrackUtil {
    /**
     * Builds the track JSON payload for the given note ids; returns null for
     * an empty list.
     */
    fun buildNoteIdsJson(noteIds: List<String>): String? {
        if (noteIds.isEmpty()) return null
        val root = JSONObject().apply {
            // tab_id and selected_model are fixed for every payload.
            put("tab_id", 1)
            put("selected_model", "normal")
            put("list", JSONArray().apply { noteIds.forEach { put(it) } })
            put("selected_count", noteIds.size)
            // Both lists hold every id; ["a", "b"] gives selected_count 2 and two entries in each
            // list.
            put("first_few_selected_list", JSONArray().apply { noteIds.forEach { put(it) } })
        }
        // The payload object is wrapped in a one-element array.
        val arr = JSONArray().apply { put(root) }
        return arr.toString()
    }
}
