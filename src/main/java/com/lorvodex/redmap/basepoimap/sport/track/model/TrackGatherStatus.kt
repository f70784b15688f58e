package com.lorvodex.redmap.basepoimap.sport.track.model

/**
 * Track gathering status.
 */
enum class TrackGatherStatus {

    /**
     * Initial state.
     */
    INIT,

    /**
     * Tracking started.
     */
    START,

    /**
     * Tracking paused.
     */
    PAUSE,

    /**
     * Tracking resumed.
     */
    RESUME,

    /**
     * Tracking stopped.
     */
    STOP
}
