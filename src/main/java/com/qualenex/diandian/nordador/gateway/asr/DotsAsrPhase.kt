/*
 * Lists the states that a voice session reports through onPhaseChanged.
 */
package com.qualenex.diandian.nordador.gateway.asr

enum class DotsAsrPhase {
    IDLE,
    RECORDING,
    WAITING_FINAL,
    EXITING,
}
