/*
 * Singleton throwable callback that, like ErrorLogger, logs with the camera_kit tag.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.android.camera.utils.Logger

object PrefabErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Logger.logCameraTag("camera_kit", throwable)
    }
}
