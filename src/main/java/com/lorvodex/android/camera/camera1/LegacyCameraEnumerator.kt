/*
 * Enumerates legacy android.hardware.Camera devices once and answers later queries from that
 * snapshot. The companion create reads the camera count and a CameraInfo for each index, then
 * keeps the first index seen for each facing as that facing's id. The result is stored in a
 * volatile cache that later create calls with useCache set reuse. If reading the cameras throws a
 * RuntimeException, NoneCameraEnumerator is returned and nothing is cached. Metadata lookup
 * indexes the captured CameraInfo array by the numeric id, so ids should come from the same
 * enumerator.
 */
package com.lorvodex.android.camera.camera1

import android.content.Context
import android.hardware.Camera
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.LegacyCameraId
import com.lorvodex.android.camera.data.NoneCameraId
import com.lorvodex.android.camera.data.toCameraOrientation
import com.lorvodex.android.camera.factory.CameraEnumerator
import com.lorvodex.android.camera.factory.NoneCameraEnumerator
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.robust.PatchProxy

/**
 * The state is fixed at construction: cameraInfos is indexed by legacy camera index, and either id
 * field is NoneCameraId when no camera with that facing was found.
 */
internal class LegacyCameraEnumerator private constructor(
    private val appContext: Context,
    private val backCameraId: CameraId,
    private val frontCameraId: CameraId,
    private val cameraInfos: Array<Camera.CameraInfo>
) : CameraEnumerator {

    override fun getCameraIdForFacing(facing: Facing): CameraId {
        // When PatchProxy reports the call as supported, its result replaces the normal lookup;
        // the same check opens every method here.
        val proxy = PatchProxy.proxy1Para(facing, this, LegacyCameraEnumerator::class.java, 3540)
        return if (proxy.isSupported) {
            proxy.result as CameraId
        } else {
            when (facing) {
                Facing.Back -> backCameraId
                Facing.Front -> frontCameraId
            }
        }
    }

    override fun queryCameraMetadata(cameraId: CameraId, mayUseCache: Boolean): CameraMetadata {
        val proxy = PatchProxy.proxy2Para(cameraId, mayUseCache, this, LegacyCameraEnumerator::class.java, 3542)
        if (proxy.isSupported) {
            return proxy.result as CameraMetadata
        }
        // NoneCameraId has no slot in cameraInfos, so a fixed back-facing, zero-rotation result is
        // returned for it instead.
        if (cameraId == NoneCameraId) {
            return CameraMetadata(Facing.Back, CameraOrientation.ROTATION_0)
        }
        // Any other id is cast to LegacyCameraId and its id indexes cameraInfos, so an id of 1
        // reads the second CameraInfo; mayUseCache is not read on this path.
        val index = (cameraId as LegacyCameraId).id.toInt()
        val info = cameraInfos[index]
        // Any facing value other than CAMERA_FACING_BACK maps to Front.
        val facing = if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            Facing.Back
        else
            Facing.Front
        val orientation = toCameraOrientation(info.orientation, appContext)
        return CameraMetadata(facing, orientation)
    }

    companion object {

        /**
         * Marked volatile so an instance stored by one thread is visible to others; it always
         * holds the last enumerator built by a successful scan.
         */
        @Volatile
        private var cachedEnumerator: CameraEnumerator? = null

        @JvmStatic
        @JvmOverloads
        fun create(context: Context, useCache: Boolean = true): CameraEnumerator {
            val proxy = PatchProxy.proxy2Para(context, useCache, this, Companion::class.java, 3405)
            return if (proxy.isSupported) {
                proxy.result as CameraEnumerator
            } else {
                // With useCache false a fresh scan runs, but its result still replaces the cached
                // instance.
                if (useCache) {
                    cachedEnumerator?.let {
                        Logger.logInfo("LegacyCameraEnumerator", "create hit cache")
                        return it
                    }
                }
                val cameraCount: Int
                val cameraInfos: Array<Camera.CameraInfo>
                try {
                    cameraCount = Camera.getNumberOfCameras()
                    cameraInfos = Array(cameraCount) { index ->
                        Camera.CameraInfo().apply {
                            Camera.getCameraInfo(index, this)
                        }
                    }
                } catch (ex: RuntimeException) {
                    Logger.logWarn("LegacyCameraEnumerator", "find cameras error", ex)
                    return NoneCameraEnumerator
                }
                var backCameraIndex = -1
                var frontCameraIndex = -1
                // Only the first index per facing is kept; with facings [back, front, back], back
                // is 0 and front is 1, and the second back camera is never exposed by facing.
                for (i in 0 until cameraCount) {
                    if (cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        if (backCameraIndex == -1) {
                            backCameraIndex = i
                        }
                    } else if (cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        if (frontCameraIndex == -1) {
                            frontCameraIndex = i
                        }
                    }
                }
                val frontCameraId = if (frontCameraIndex >= 0) LegacyCameraId(frontCameraIndex) else
                    NoneCameraId
                val backCameraId = if (backCameraIndex >= 0) LegacyCameraId(backCameraIndex) else
                    NoneCameraId
                val enumerator = LegacyCameraEnumerator(
                    context.applicationContext, backCameraId, frontCameraId, cameraInfos
                )
                cachedEnumerator = enumerator
                return enumerator
            }
        }
    }
}
