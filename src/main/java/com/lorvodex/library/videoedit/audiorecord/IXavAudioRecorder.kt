package com.lorvodex.library.videoedit.audiorecord

import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter

/**
 * The shown implementations return -1 from prepare and start when not valid. Once release makes an
 * object invalid, start and stop do nothing.
 */
interface IXavAudioRecorder {

    fun setBizId(id: String)

    /**
     * Query whether the object is valid. Only a valid object can call public methods.
     *
     * @return true or false
     */
    fun isValid(): Boolean

    /**
     * prepare audio record
     *
     * @param parameter audio record parameter
     * @param listener listener
     * @return error code
     */
    fun prepare(
        parameter: REAudioRecorderParameter,
        listener: IXavAudioRecorderListener
    ): Int

    /**
     * Release this audio record object.
     */
    fun release()

    /**
     * Start recording
     */
    fun start(): Int

    /**
     * Stop recording.
     */
    fun stop()
}
