/*
 * Picks the camera API version by checking a per-model blacklist first and a hardware check
 * second. It also reads two tuning values with fallbacks: a report interval from the config center
 * and a rotation threshold from the experiment service.
 */
package com.lorvodex.capa.camerakit.utils

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.android.camera.core.CameraVersion
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.camera.utils.isModelInCamera2BlackList
import com.lorvodex.android.camera.utils.isSupportCamera2
import com.lorvodex.configcenter.getDefaultCenter

object CameraKitConfigUtils {

    fun getCameraVersion(): CameraVersion {
        val v = if (isCamera2Usable()) CameraVersion.CAMERA_2 else CameraVersion.CAMERA_1
        Logger.logDebug("CameraKitConfigUtils", "getCamera2IfAvailable use $v")
        return v
    }

    fun isCamera2Usable(): Boolean {
        // The blacklist wins: a listed model returns false without calling isSupportCamera2, so
        // the hardware result is checked and logged only for unlisted models.
        if (isModelInCamera2BlackList()) {
            Logger.logDebug("CameraKitConfigUtils", "enableUseCamera2 在黑名单，不支持Camera2")
            return false
        }
        return (isSupportCamera2(true)).also {
            Logger.logDebug("CameraKitConfigUtils", "硬件是否支持Camera2：$it")
        }
    }

    fun getReviewReportInterval(): Long {
        // 6L is passed as the fallback for this key.
        return getDefaultCenter()
            .getValueNotNull("review_report_interval", object : TypeToken<Long>() {}.type, 6L)
    }

    fun getScreenRotationThreshold(): Float {
        // 8f is passed as the fallback for this experiment key.
        return getXyExperiment().getValueJustOnce("capa_android_screen_rotation_threshold", object : TypeToken<Float>() {}.type, 8f)
    }

}
