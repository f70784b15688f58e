/*
 * An enumerator that knows no camera: every facing maps to NoneCameraId, and any metadata query
 * fails.
 */
package com.lorvodex.android.camera.factory

import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.NoneCameraId

internal object NoneCameraEnumerator : CameraEnumerator {
    override fun queryCameraMetadata(
        cameraId: CameraId,
        refresh: Boolean
    ): CameraMetadata {
        // error() throws IllegalStateException with the message "Not supported", so every call
        // here throws.
        error("Not supported")
    }

    override fun getCameraIdForFacing(facing: Facing): CameraId {
        return NoneCameraId
    }
}
