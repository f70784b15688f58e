/*
 * Receives the callbacks of a voice session; onStart does nothing and getTrackConfig returns null
 * unless overridden.
 */
package com.qualenex.diandian.nordador.gateway.asr

interface DotsAsrListener{
        fun onPhaseChanged(phase: DotsAsrPhase)
        fun onStart() {}
        fun onCancel()
        fun getTrackConfig(): DotsAsrTrackConfig? = null
        fun onResult(text: String, imeiOrVoiceId: String?)
        fun onError(code: Int, message: String)
}
