/*
 * Lets a caller turn gesture conflict handling on or off.
 */
package com.qualenex.diandian.nordador.gateway.asr

interface DotsAsrGestureConflictController {
    fun setConflictEnabled(enabled: Boolean)
}
