package com.lorvodex.redmap.basepoimap.sport.track.model

/**
 * Error information for track gathering.
 */
data class TrackError(
    val type: TrackErrorType,
    val code: Int,
    val reason: String
)
