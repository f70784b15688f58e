package com.qualenex.common.react

/**
 * The video view's events, each with the name React Native listeners register under.
 */
enum class EventTypes(val eventName: String) {
    EVENT_PROGRESS("onVideoProgress"),
    EVENT_BANDWIDTH("onVideoBandwidthUpdate"),
    EVENT_SEEK("onVideoSeek"),
    EVENT_END("onVideoEnd"),
    EVENT_FULLSCREEN_WILL_PRESENT("onVideoFullscreenPlayerWillPresent"),
    EVENT_PLAYBACK_STATE_CHANGED("onVideoPlaybackStateChanged")
}
