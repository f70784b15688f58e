/*
 * Captures a note id and a playback position in milliseconds.
 */
package com.lorvodex.dots.media.video

data class DotsVideoPlaybackSnapshot(
    val noteId: String,
    val positionMs: Long
)
