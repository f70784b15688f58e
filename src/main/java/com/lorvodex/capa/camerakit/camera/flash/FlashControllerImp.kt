/*
 * Empty FlashController implementation that only holds the CameraDevice it is given.
 */
package com.lorvodex.capa.camerakit.camera.flash

import com.lorvodex.android.camera.factory.CameraDevice

internal class FlashControllerImp(val cameraDevice: CameraDevice) : FlashController {
}
