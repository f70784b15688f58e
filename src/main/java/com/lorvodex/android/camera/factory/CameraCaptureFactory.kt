/*
 * Builds a CameraCapture for the requested camera API version. Every capture shares the one
 * enumerator and gets the application context instead of the caller's context.
 */
package com.lorvodex.android.camera.factory

import android.content.Context
import com.lorvodex.android.camera.camera1.LegacyCameraCapture
import com.lorvodex.android.camera.camera2.Camera2Capture
import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.core.CameraVersion

class CameraCaptureFactory(private val cameraEnumerator: CameraEnumerator, private val context: Context) : CameraCapture.Factory {
    override fun createCapture(cameraVersion: CameraVersion): CameraCapture {
        // The when has no else branch, so a new CameraVersion value will not compile until it gets
        // a case here.
        return when (cameraVersion) {
            CameraVersion.CAMERA_2 -> {
                Camera2Capture(context.applicationContext, cameraEnumerator)
            }

            CameraVersion.CAMERA_1 -> {
                LegacyCameraCapture(context.applicationContext, cameraEnumerator)
            }
        }
    }
}
