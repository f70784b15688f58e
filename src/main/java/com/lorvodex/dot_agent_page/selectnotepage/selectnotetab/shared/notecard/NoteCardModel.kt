/*
 * Immutable data for one selectable note card; only noteId, dslName and rawData must be given, the
 * rest have defaults.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard

import org.json.JSONObject

data class NoteCardModel(
    val noteId: String,
    val dslName: String,
    val rawData: JSONObject,
    val isSelected: Boolean = false,
    val boardId: String? = null,
    val tabName: String? = null,
    val encryptedNoteId: String = "",
    val rnDeeplink: String = "",
    val h5Url: String = "",
)
