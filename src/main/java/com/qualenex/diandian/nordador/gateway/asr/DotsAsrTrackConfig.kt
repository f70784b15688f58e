/*
 * Carries the scene and session id that a listener returns from getTrackConfig.
 */
package com.qualenex.diandian.nordador.gateway.asr

data class DotsAsrTrackConfig(
    val scene: String,
    val dotsSessionId: String
)
