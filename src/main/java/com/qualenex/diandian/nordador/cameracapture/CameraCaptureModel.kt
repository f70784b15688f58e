/*
 * Immutable camera capture state that holds shutter availability, front camera presence and the
 * current lens facing value; shutter availability is private and read through isShutterEnabled().
 */
package com.qualenex.diandian.nordador.cameracapture

data class CameraCaptureModel(
    private val isShutterEnabled: Boolean = true,
    val hasFrontCamera: Boolean = true,
    val currentLensFacing: Int = 0
) {
    fun isShutterEnabled(): Boolean {
        return isShutterEnabled
    }

    companion object
}
