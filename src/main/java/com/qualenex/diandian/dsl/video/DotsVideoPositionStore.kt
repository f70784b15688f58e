/*
 * Process-wide in-memory positions keyed by note id, capped at 100 entries with least recently
 * used eviction; unknown notes read as 0.
 */
package com.qualenex.diandian.dsl.video

import android.util.LruCache

/**
 * Stores the most recent playback position for each note.
 */
internal object DotsVideoPositionStore {
    private val positionCache = LruCache<String, Long>(100)

    fun savePosition(noteId: String, positionMs: Long) {
        // Blank ids and positions under 100 ms are ignored, so a near-start position never
        // overwrites an earlier saved one.
        if (noteId.isNotBlank() && positionMs >= 100L) {
            positionCache.put(noteId, positionMs)
        }
    }

    fun getPosition(noteId: String): Long {
        return positionCache.get(noteId) ?: 0L
    }
}
