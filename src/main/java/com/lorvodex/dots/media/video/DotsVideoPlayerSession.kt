/*
 * Abstracts one video player with its playback state, controls for play, pause and mute, release,
 * and a position snapshot.
 */
package com.lorvodex.dots.media.video

interface DotsVideoPlayerSession {
    val isPrepared: Boolean
    val isPlaying: Boolean

    fun play()

    fun pause()

    fun pauseFor(reason: DotsVideoPauseReason)

    fun setMuted(muted: Boolean)

    fun release()

    fun getSnapshot(): DotsVideoPlaybackSnapshot?
}
