/*
 * Stops audio playback on a capture session by pausing the current audio source, detaching it from
 * the capture's audio manager and dropping the reference.
 */
package com.lorvodex.capa.camerakit.player

import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.capture.XavAudioSource
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class AudioPlayerControllerImp(private val capture: RECapture) : AudioPlayerController {

    /**
     * Stays null until assigned; while it is null, stop only clears it again and logs.
     */
    private var audioSource: XavAudioSource? = null


    override fun stop() {
        if (PatchProxy.proxyVoid0Para(this, AudioPlayerControllerImp::class.java, 4376)) {
            return
        }
        audioSource?.let {
            it.pause()
            capture.audioManager.removeSource(it)
        }
        audioSource = null
        XHSLog.debugAppLog(TAG, "audio player stop")
    }

    companion object {
        private const val TAG = "AudioPlayerController"
    }
}
