/*
 * Hands out one appearance per stable id and numbers each new id from a counter, so ids requested
 * earlier rank lower. Every method is synchronized on the instance.
 */
package com.lorvodex.dots.media.video

class DotsVideoPlaybackAppearanceSequencer {

    private val appearancesById = linkedMapOf<String, DotsVideoPlaybackAppearance>()
    private var sequenceCounter = 0L

    @Synchronized
    fun getOrCreateAppearance(stableId: String): DotsVideoPlaybackAppearance? {
        if (stableId.isBlank()) return null
        return appearancesById.getOrPut(stableId) {
            DotsVideoPlaybackAppearance(
                sequence = ++sequenceCounter,
                stableId = stableId
            )
        }
    }

    @Synchronized
    fun findAppearance(stableId: String): DotsVideoPlaybackAppearance? {
        return appearancesById[stableId]
    }

    @Synchronized
    fun clear() {
        appearancesById.clear()
        // Resetting the counter restarts numbering at 1, so ids seen after a clear can reuse
        // earlier sequence numbers.
        sequenceCounter = 0L
    }
}
