/*
 * Creates the enumerator that matches a camera API version and forwards refresh to the chosen
 * creator.
 */
package com.lorvodex.android.camera.factory

import android.content.Context
import com.lorvodex.android.camera.camera1.LegacyCameraEnumerator
import com.lorvodex.android.camera.camera2.Camera2Enumerator
import com.lorvodex.android.camera.core.CameraVersion

class CameraEnumeratorFactory(private val context: Context) : CameraEnumerator.Factory {
    fun createEnumerator(cameraVersion: CameraVersion, refresh: Boolean): CameraEnumerator {
        return when (cameraVersion) {
            // Unlike CameraCaptureFactory, both branches receive the context as passed in, not its
            // application context.
            CameraVersion.CAMERA_1 -> LegacyCameraEnumerator.create(context, refresh)
            CameraVersion.CAMERA_2 -> Camera2Enumerator.createEnumerator(context, refresh)
        }
    }
}
