/*
 * Immutable playback state of one note, with time and duration in milliseconds.
 */
package com.qualenex.diandian.dsl.video

data class DotsVideoNativeSnapshot(
    val noteId: String,
    val currentTimeMs: Long,
    val durationMs: Long
)
