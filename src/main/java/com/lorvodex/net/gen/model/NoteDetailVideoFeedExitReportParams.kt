/*
 * The request body sent when leaving the video feed. source and note_id are required strings,
 * while the unexposed note ids and play progress arrays are optional and default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteDetailVideoFeedExitReportParams(
    @Json(name = "source") /** 笔记来源 */
    val source: String,
    @Json(name = "note_id") /** 笔记id */
    val noteId: String,
    @Json(name = "unexposed_note_ids") /** 未曝光笔记的id列表 */
    val unexposedNoteIds: Array<String>? = null,
    @Json(name = "video_play_progress") /** 用户曝光的视频的播放进度 */
    val videoPlayProgress: Array<NoteDetailVideoFeedPlayState>? = null
)
