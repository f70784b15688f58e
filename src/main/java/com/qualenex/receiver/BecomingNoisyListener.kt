/*
 * Callback for the noisy-audio event, with a do-nothing NO_OP instance as the default.
 */
package com.qualenex.receiver

/**
 * 拔出耳机监听
 */
interface BecomingNoisyListener {
    fun onAudioBecomingNoisy()

    companion object {
        val NO_OP: BecomingNoisyListener = object : BecomingNoisyListener {
            override fun onAudioBecomingNoisy() {
            }
        }
    }
}
