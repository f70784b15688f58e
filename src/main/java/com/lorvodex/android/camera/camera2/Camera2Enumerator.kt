/*
 * Finds the first back-facing and front-facing Camera2 ids on the device and answers facing and
 * sensor orientation queries for a given id. `createEnumerator` runs `findFirstCameraIds` once and
 * stores the two ids in the instance. After that, `getCameraIdForFacing` returns those stored ids
 * without querying the camera service again. Characteristics are read either straight from
 * `CameraManager` or through a cached helper, depending on flags. During enumeration, access
 * failures are logged and treated as no camera. `NoneCameraId` marks a facing for which no camera
 * was found.
 */
package com.lorvodex.android.camera.camera2

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.data.Camera2Id
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.data.NoneCameraId
import com.lorvodex.android.camera.data.toCameraOrientation
import com.lorvodex.android.camera.factory.CameraEnumerator
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.camera.utils.getCameraCharacteristicsCached
import com.lorvodex.android.camera.utils.getCameraIdListV1
import com.lorvodex.android.camera.utils.getCameraIdListV2

class Camera2Enumerator(
    val appContext : Context,
    var firstBackCameraId: CameraId,
    var firstFrontCameraId : CameraId
) : CameraEnumerator {

    companion object {

        @JvmStatic
        fun createEnumerator(context: Context, isLogicId: Boolean): CameraEnumerator {
            // The third argument is true only when both `isLogicId` and the config flag are set.
            // It decides whether characteristics are read through the cache.
            val (backId, frontId) = findFirstCameraIds(
                context,
                isLogicId,
                isLogicId && CameraAbConfig.enableOptimizeCameraConfigFetch()
            )
            return Camera2Enumerator(context, backId, frontId)
        }

        /**
         * 查找第一个后置和第一个前置摄像头ID，[needOptimize]为true时通过缓存获取摄像头特征
         */
        fun findFirstCameraIds(
            context: Context,
            isLogicId: Boolean,
            needOptimize: Boolean
        ): Pair<CameraId, CameraId> {
            val manager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

            var backId: CameraId = NoneCameraId
            var frontId: CameraId = NoneCameraId

            // The id list helper is chosen by the config flag alone, independently of `isLogicId`.
            // If listing fails, the list is empty and both ids stay `NoneCameraId`.
            val cameraList = try {
                if (CameraAbConfig.enableOptimizeCameraConfigFetch()) {
                    manager.getCameraIdListV2(isLogicId)
                } else {
                    manager.getCameraIdListV1(isLogicId)
                }
            } catch (e: Exception) {
                Logger.logWarn("Camera2Enumerator", "Camera access exception: $e", null)
                arrayOf()
            }

            Logger.logInfo("Camera2Enumerator", "camera list: ${cameraList.joinToString(",")}", null)

            // `needOptimize` is passed into the parameter named `isLogicId`, so the cached lookup
            // is used only when it is true.
            cameraList.forEach { cameraId ->
                val cameraCharacteristics =
                    getCameraCharacteristics(manager, cameraId, needOptimize)

                // Ids whose characteristics could not be read are skipped. External or unknown
                // facings match no branch and are ignored.
                cameraCharacteristics?.let {
                    when (it.get(CameraCharacteristics.LENS_FACING)) {

                        CameraCharacteristics.LENS_FACING_FRONT -> {
                            Logger.logInfo("Camera2Enumerator", "前置摄像头ID: $cameraId", null)
                            // Only the first front id in list order is kept. Later front ids are
                            // only logged.
                            if (frontId == NoneCameraId) {
                                frontId = Camera2Id(id = cameraId)
                            }
                        }

                        CameraCharacteristics.LENS_FACING_BACK -> {
                            Logger.logInfo("Camera2Enumerator", "后置摄像头ID: $cameraId", null)
                            // As with the front id, only the first back id in list order is kept.
                            if (backId == NoneCameraId) {
                                backId = Camera2Id(id = cameraId)
                            }
                        }
                    }
                }
            }
            Logger.logInfo("Camera2Enumerator", "first back camera is $backId, first front camera is $frontId", null)
            return Pair(backId, frontId)
        }

        @JvmStatic
        fun getCameraCharacteristics(
            cameraManager: CameraManager,
            deviceId: String,
            isLogicId: Boolean
        ): CameraCharacteristics? {
            // Any exception from either lookup path is logged and returned as null, so callers see
            // a missing camera rather than a throw.
            return try {
                if (isLogicId) cameraManager.getCameraCharacteristicsCached(
                    deviceId,
                    isLogicId
                ) else cameraManager.getCameraCharacteristics(deviceId)
            } catch (e: Exception) {
                Logger.logWarn("Camera2Enumerator", "Camera access exception: $e", null)
                null
            }
        }
    }

    /**
     * The result may be `NoneCameraId` if enumeration found no camera with that facing.
     */
    override fun getCameraIdForFacing(facing: Facing): CameraId {
        return when (facing) {
            Facing.Front -> firstFrontCameraId
            Facing.Back -> firstBackCameraId
        }
    }

    override fun queryCameraMetadata(cameraId: CameraId, isLogicId: Boolean): CameraMetadata {
        // With no id, the default metadata is back-facing with 0 rotation. The same default is
        // returned when the cached lookup gives null.
        if (cameraId == NoneCameraId) {
            return CameraMetadata(Facing.Back, CameraOrientation.ROTATION_0)
        }

        val manager = appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val characteristics = manager.getCameraCharacteristicsCached(cameraId.id, isLogicId)
            ?: return CameraMetadata(Facing.Back, CameraOrientation.ROTATION_0)

        // A missing sensor orientation is treated as 0 degrees before it is converted with the app
        // context.
        val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        val cameraOrientation = toCameraOrientation(orientation, appContext)
        // Anything that is not back-facing, including external or unknown facing, is reported as
        // `Front`.
        return CameraMetadata(if (characteristics.isBackFacing()) Facing.Back else Facing.Front, cameraOrientation)
    }

    private fun CameraCharacteristics.isBackFacing(): Boolean {
        val facing = get(CameraCharacteristics.LENS_FACING)
        // A null facing counts as not back-facing.
        return facing != null && facing == CameraCharacteristics.LENS_FACING_BACK
    }
}
