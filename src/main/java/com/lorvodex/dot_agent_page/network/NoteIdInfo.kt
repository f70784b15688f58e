/*
 * Pairs a type string with a nested id object, as listed in a card's note_ids.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

data class NoteIdInfo(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("info")
    val info: NoteIdDetailInfo = NoteIdDetailInfo()
)
