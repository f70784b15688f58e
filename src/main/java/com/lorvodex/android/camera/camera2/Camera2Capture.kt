/*
 * Opens a camera through Camera2Device as part of the shared CameraVideoCapture flow, forwarding
 * the texture, id, metadata, sizing, rotation and config arguments unchanged. A RuntimeException
 * thrown while creating the device is caught and reported as a CameraException through the create
 * callback. This means that a synchronous failure reaches the caller through the same callback
 * that receives other camera errors rather than propagating.
 */
package com.lorvodex.android.camera.camera2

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
import com.lorvodex.robust.PatchProxy

internal class Camera2Capture(
    appContext: Context,
    cameraEnumerator: CameraEnumerator
) : CameraVideoCapture(appContext, cameraEnumerator) {

    override fun openCamera(
        createCameraCallback: CameraDevice.CreateCameraCallback,
        eventsHandler: CameraDevice.Events,
        context: Context,
        cameraTexture: CameraTexture,
        cameraId: CameraId,
        metadata: CameraMetadata,
        viewWidth: Int,
        viewHeight: Int,
        rotation: Int,
        previewSizeExpectMode: PreviewSizeExpectMode,
        aspectRatio: CameraAspectRatio,
        expectPreviewWidth: Int,
        expectPreviewHeight: Int,
        switchConfig: SwitchConfig
    ) {
        // A supported PatchProxy result means the call was handled there, and the method returns
        // without opening any camera.
        if (PatchProxy.proxyVoid(
                arrayOf(
                    createCameraCallback, eventsHandler, context, cameraTexture, cameraId, metadata,
                    viewWidth, viewHeight, rotation, previewSizeExpectMode, aspectRatio, expectPreviewWidth,
                    expectPreviewHeight, switchConfig
                ),
                this, Camera2Capture::class.java, 3561
            )
        ) {
            return
        }
        try {
            Camera2Device.createCamera(
                context, createCameraCallback, eventsHandler, cameraTexture, cameraId, metadata,
                viewWidth, viewHeight, rotation, previewSizeExpectMode, aspectRatio,
                expectPreviewWidth, expectPreviewHeight, switchConfig,
            )
        } catch (ex: RuntimeException) {
            // Failures are reported with the fixed code 42, with the exception's message when it
            // has one, otherwise a fixed text, and the original exception is passed along.
            createCameraCallback.onCameraError(
                CameraException(
                    42,
                    ex.message ?: "Camera2Device.create() error", ex
                )
            )
        }
    }

}
