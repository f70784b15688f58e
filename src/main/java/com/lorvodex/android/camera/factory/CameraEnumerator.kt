/*
 * Declares two lookups: a camera's metadata, with a refresh flag that defaults to false, and the
 * camera id that serves a given facing.
 */
package com.lorvodex.android.camera.factory

import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.Facing

interface CameraEnumerator {

    fun queryCameraMetadata(
        cameraId: CameraId,
        refresh: Boolean = false
    ): CameraMetadata

    fun getCameraIdForFacing(facing: Facing): CameraId

    interface Factory {
    }
}
