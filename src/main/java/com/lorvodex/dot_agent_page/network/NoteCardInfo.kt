/*
 * Holds one card as Gson reads it: an id, a type and a template name, a raw JSON data object left
 * unparsed, the note ids it refers to, and a batch id.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class NoteCardInfo(
    @SerializedName("card_id")
    val cardId: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("template_name")
    val templateName: String = "",
    @SerializedName("data")
    val data: JsonObject = JsonObject(),
    @SerializedName("note_ids")
    val noteIds: List<NoteIdInfo> = emptyList(),
    @SerializedName("batch_id")
    val batchId: String = ""
)
