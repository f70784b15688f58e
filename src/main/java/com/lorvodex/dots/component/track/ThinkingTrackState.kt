/*
 * Immutable snapshot of one tracked thinking block, with its start time, tool info and tracking
 * key.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo

data class ThinkingTrackState(
    val text: String,
    val order: Int,
    val startMs: Long,
    val authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
    val trackingKey: String,
    val isThinking: Boolean
)
