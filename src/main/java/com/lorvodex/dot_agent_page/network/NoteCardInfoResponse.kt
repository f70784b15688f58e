/*
 * Wraps a list of cards with a ResultInfo and a batch id. Any missing key falls back to an empty
 * default.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

data class NoteCardInfoResponse(
    @SerializedName("result")
    val result: ResultInfo = ResultInfo(),
    @SerializedName("cards")
    val cards: List<NoteCardInfo> = emptyList(),
    @SerializedName("batch_id")
    val batchId: String = ""
)
