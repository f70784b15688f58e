/*
 * Playback control contract: play and pause by key, query state, seek.
 */
package com.lorvodex.xhs.v2.album.api

interface IPlayerViewService {
    fun play(key: String)
    fun pause(key: String)
    fun isPlaying(): Boolean
    fun seekTo(seekToProgress: Long, url: String)
}
