package com.lorvodex.redmap.basepoimap.sport.track.model

/**
 * Types of track errors.
 */
enum class TrackErrorType {

    /**
     * Location error.
     */
    LOCATION_ERROR
}
