/*
 * The kinds of tracking failure that a TrackError can carry.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

enum class TrackErrorType {
    LOCATION_ERROR
}
