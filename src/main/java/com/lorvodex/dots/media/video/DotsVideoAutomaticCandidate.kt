/*
 * Pairs a card id with the appearance used to rank it for automatic playback.
 */
package com.lorvodex.dots.media.video

data class DotsVideoAutomaticCandidate(
    val cardId: String,
    val appearance: DotsVideoPlaybackAppearance
)
