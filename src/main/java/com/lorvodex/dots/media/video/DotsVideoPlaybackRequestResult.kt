/*
 * Enumerates the four possible outcomes of a playback request.
 */
package com.lorvodex.dots.media.video

enum class DotsVideoPlaybackRequestResult {
    GRANTED,
    RETRYABLE_DENIED,
    OBSOLETE,
    RELEASED
}
