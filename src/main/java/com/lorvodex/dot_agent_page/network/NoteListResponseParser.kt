package com.lorvodex.dot_agent_page.network

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

import io.sentry.android.core.SentryLogcatAdapter

import org.json.JSONObject

object NoteListResponseParser {

    private const val TAG = "NoteListResponseParser"

    /**
     * Parse notes from API response
     *
     * @param response The API response
     * @return List of parsed note cards; items that fail to parse are skipped
     */
    fun parseNotes(response: NoteListResponse, boardId: String? = null, tabName: String? = null): List<NoteCardModel> {
        // A missing template_info gives every card an empty dslName instead of failing the parse.
        val dslName = response.templateInfo?.name ?: ""
        return response.items.mapIndexedNotNull { index, element ->
            try {
                // Primitive items carry the note JSON as a string; others are used as-is
                val rawDataStr = if (element.isJsonPrimitive) element.asJsonPrimitive.asString else element.toString()
                // Text that is not a JSON object throws here, and the catch below turns that into
                // a skipped item.
                val jsonObj = JSONObject(rawDataStr)

                // A card without "id" falls back to "note_<index>", so the third item becomes
                // "note_2". The index counts skipped items too.
                NoteCardModel(
                    noteId = jsonObj.optString("id", "note_$index"),
                    dslName = dslName,
                    rawData = jsonObj,
                    boardId = boardId,
                    tabName = tabName,
                    encryptedNoteId = jsonObj.optStringOrInfo("note_id"),
                    rnDeeplink = jsonObj.optStringOrInfo("rn_deeplink"),
                    h5Url = jsonObj.optStringOrInfo("h5_url"),
                )
            } catch (e: Exception) {
                SentryLogcatAdapter.e(TAG, "Failed to parse note item at index $index", e)
                // Returning null drops only this item, so one bad entry never empties the whole
                // list.
                null
            }
        }
    }

    /**
     * Safely get string field from JSONObject, fallback to info sub-object
     */
    fun JSONObject.optStringOrInfo(key: String): String {
        val directValue = optString(key, "")
        if (directValue.isNotEmpty()) return directValue
        // An empty direct value also falls back to info. When both are absent the result is "".
        return optJSONObject("info")?.optString(key, "") ?: ""
    }
}
