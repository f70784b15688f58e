/*
 * Drives focus and metering on a legacy Camera by posting each request to the given Handler, so
 * camera calls run on that handler's thread. focusAt turns a FocalRequest into one weighted area
 * and writes it into the camera parameters. requestAutoFocus starts an autofocus pass only when
 * Auto mode is supported. Errors from the camera are logged and swallowed rather than rethrown.
 */
package com.lorvodex.android.camera.routine

import android.hardware.Camera
import android.os.Handler
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.FocusMode
import com.lorvodex.android.camera.characteristic.focusModeToString
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.xhs.log.XHSLog

class FocusRoutine(
    private val camera: Camera,
    private val handler: Handler,
    private val cameraCharacteristics: CameraCharacteristics,
    private val cameraMetadata: CameraMetadata
) {

    /**
     * Only lockFocus sets this flag. Nothing in this class clears it or reads it.
     */
    var focusLocked = false
        private set

    fun requestAutoFocus() {
        if (cameraCharacteristics.focusModes.contains(FocusMode.Auto)) {
            handler.post { startAutoFocus() }
        }
    }

    private fun startAutoFocus() {
        try {
            // The callback only logs the outcome and does not change focusLocked.
            camera.autoFocus { isSuccess, c ->
                Logger.logInfo("FocusRoutine", "auto focus ${if (isSuccess) "success" else "failed"}")
            }
        } catch (error: RuntimeException) {
            Logger.logVerbose("FocusRoutine", "Auto focus error", error)
        }
    }

    internal fun focusAtInternal(request: FocalRequest, rotDegree: Int) {
        // The rotation passed to the converter is 270 whatever rotDegree is. Mirroring follows the
        // metadata's facing.
        val focusingAreas = getFocusAreas(
            request,
            270,
            cameraMetadata.facing == Facing.Front
        )

        XHSLog.debugAppLog("FocusRoutine", "focusingAreas: ${focusingAreas.joinToString(", ") { "[${it.rect}, ${it.weight}]" }}")
        try {
            // getParameters returns a separate copy, so the edits take effect only when it is
            // written back below.
            camera.parameters.apply {
                // Metering areas are set only when the device reports at least one metering area.
                if (cameraCharacteristics.maxMeteringAreas > 0) {
                    meteringAreas = focusingAreas
                }
                if (cameraCharacteristics.maxFocusAreas > 0) {
                    val focusAuto = FocusMode.Auto
                    if (cameraCharacteristics.focusModes.contains(focusAuto)) {
                        // Auto mode is chosen only when supported. The focus areas are still
                        // written even when it is not.
                        focusMode = focusAuto.focusModeToString()
                    }
                    focusAreas = focusingAreas
                }

            }.also {
                camera.parameters = it
            }
        } catch (error: RuntimeException) {
            Logger.logVerbose("FocusRoutine", "Update focus parameters failed", error)
        }
    }

    fun focusAt(focalRequest: FocalRequest, rotDegree: Int) {
        handler.post {
            focusAtInternal(
                focalRequest,
                rotDegree
            )
        }
    }

    fun lockFocus() {
        focusLocked = true
    }

    companion object
}
