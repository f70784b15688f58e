/*
 * Describes one tracking failure by type, numeric code and message.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

data class TrackError(
    val type: TrackErrorType,
    val code: Int,
    val reason: String
)
