package com.lorvodex.library.videoedit.audiorecord

import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot

/**
 * Lets callers read preset and timing data from a recorder without depending on its concrete
 * class.
 */
interface IXavAudioRecorderPerfProvider {

    /**
     * Gets a snapshot of the current performance data of the audio recorder.
     *
     * @return the raw performance object [REAudioSourcePerfSnapshot],
     * or null if the current performance data is not available.
     */
    fun getPerfSnapshot(): REAudioSourcePerfSnapshot?
}
