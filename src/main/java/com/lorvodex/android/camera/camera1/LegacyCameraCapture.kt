/*
 * Supplies the legacy Camera API as the backend for CameraVideoCapture by overriding openCamera.
 * It passes the opening parameters on to LegacyCamera.openCamera with the context moved to the
 * front. The creation callback and events handler are handed over so that LegacyCamera itself
 * reports results.
 */
package com.lorvodex.android.camera.camera1

import android.content.Context
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.CameraVideoCapture
import com.lorvodex.android.camera.core.PreviewSizeExpectMode
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.factory.CameraEnumerator

internal class LegacyCameraCapture(
    appContext: Context,
    cameraEnumerator: CameraEnumerator
) : CameraVideoCapture(appContext, cameraEnumerator) {

    override fun openCamera(
        createCameraCallback: CameraDevice.CreateCameraCallback,
        eventsHandler: CameraDevice.Events,
        context: Context,
        cameraTexture: CameraTexture,
        cameraId: CameraId,
        cameraMetadata: CameraMetadata,
        orientation: Int,
        displayRotation: Int,
        frameRate: Int,
        previewSizeExpectMode: PreviewSizeExpectMode,
        aspectRatio: CameraAspectRatio,
        previewWidth: Int,
        previewHeight: Int,
        switchConfig: SwitchConfig
    ) {
        // Only a RuntimeException thrown synchronously while opening is caught here. It is
        // reported through createCameraCallback.onCameraError, wrapped in a CameraException that
        // keeps the original as its cause, so openCamera does not throw it. Errors and other
        // throwables that are not RuntimeExceptions still propagate to the caller.
        try {
            LegacyCamera.openCamera(
                context,
                createCameraCallback,
                eventsHandler,
                cameraTexture,
                cameraId,
                cameraMetadata,
                orientation,
                displayRotation,
                frameRate,
                previewSizeExpectMode,
                aspectRatio,
                previewWidth,
                previewHeight
            )
        } catch (e: RuntimeException) {
            createCameraCallback.onCameraError(
                CameraException(
                    42,
                    "LegacyCamera.create() error",
                    e
                )
            )
        }
    }
}
