/*
 * Holds a note's video play state read from JSON; note_id is required, while the four other fields
 * may be missing and then stay null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteDetailVideoFeedPlayState(

	@Json(name="note_id")
	val noteId: String,

	@Json(name="duration")
	val duration: Long? = null,

	@Json(name="current_play_time")
	val currentPlayTime: Long? = null,

	@Json(name="max_play_time")
	val maxPlayTime: Long? = null,

	@Json(name="replay_times")
	val replayTimes: Int? = null

)
