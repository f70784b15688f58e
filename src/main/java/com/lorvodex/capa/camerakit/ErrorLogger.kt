/*
 * Singleton throwable callback that logs through Logger.logCameraTag with the camera_kit tag.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.android.camera.utils.Logger

object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Logger.logCameraTag("camera_kit", throwable)
    }
}
