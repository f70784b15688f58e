/*
 * Tracks the camera's lifecycle state and notifies an optional callback. Every transition goes
 * through changeState, which ignores moves to the current state, checks the move against
 * IDLE→OPENING→PREVIEW→CLOSING→IDLE (OPENING may also return to IDLE) and logs it.
 */
package com.lorvodex.capa.camerakit.camera

import com.lorvodex.android.camera.utils.Logger

private const val TAG = "CameraStateHolder"

open class CameraStateHolder {

    open var callback: CameraController.CameraStateCallback? = null

    open var state: CameraState = CameraState.IDLE

    /**
     * onCameraIdle still fires when the state was already IDLE, because only changeState returns
     * early.
     */
    fun transitionToIdle() {
        changeState(CameraState.IDLE)
        callback?.onCameraIdle()
    }

    fun transitionToPreview() {
        changeState(CameraState.PREVIEW)
        callback?.onPreviewStarted()
    }

    fun transitionToClosing() {
        changeState(CameraState.CLOSING)
    }

    fun transitionToOpening() {
        changeState(CameraState.OPENING)
    }

    fun notifyCaptureStarted() {
        callback?.onCaptureStarted()
    }

    fun changeState(newState: CameraState) {
        if (newState == state) {
            return
        }
        // The callback runs before the check and before state is assigned, so state still holds
        // the old value while the callback executes.
        callback?.onStateChanged(newState, state)
        assertStateTransition(newState)
        Logger.logInfo(TAG, "camera state change old state $state new state $newState")
        state = newState
    }

    fun isPreviewing() = state == CameraState.PREVIEW

    fun resetToIdle() {
        changeState(CameraState.IDLE)
    }

    fun assertStateTransition(newState: CameraState) {
        //断言 currentState newState 状态应该正确
        val currentState = state
        val correctCurrentState = when (newState) {
            CameraState.IDLE -> (currentState == CameraState.CLOSING || currentState == CameraState.OPENING)
            CameraState.PREVIEW -> currentState == CameraState.OPENING
            CameraState.CLOSING -> currentState == CameraState.PREVIEW
            CameraState.OPENING -> currentState == CameraState.IDLE
        }
        // A wrong transition is only logged and changeState still applies it: PREVIEW to IDLE logs
        // a warning, yet the state ends up IDLE.
        if (!correctCurrentState) {
            Logger.logWarn(TAG, "assertStateTransformCorrect old state: $state new state $newState")
        }
    }

}
