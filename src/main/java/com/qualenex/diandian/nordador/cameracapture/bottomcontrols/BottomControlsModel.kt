package com.qualenex.diandian.nordador.cameracapture.bottomcontrols

/**
 * MVI Model for BottomControls component.
 * Immutable data class representing the entire UI state.
 *
 * @param isShutterEnabled Whether the shutter button is enabled.
 * @param hasFrontCamera Whether the device has a front-facing camera.
 * @param currentLensFacing Current lens facing.
 */
data class BottomControlsModel(
    val isShutterEnabled: Boolean = true,
    val hasFrontCamera: Boolean = true,
    val currentLensFacing: Int = 0
)
