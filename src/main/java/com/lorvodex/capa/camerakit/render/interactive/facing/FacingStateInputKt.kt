/*
 * Maps the camera Facing to the engine's camera direction: Back becomes BACK, Front becomes FRONT,
 * and every other Facing value becomes UNRECOGNIZED.
 */
package com.lorvodex.capa.camerakit.render.interactive.facing

import com.lorvodex.android.camera.data.Facing
import com.zeus.zeusengine.ZeusMessage

fun Facing.toCameraDirection(): ZeusMessage.CameraStatusMessage.CameraDirection = when (this) {
    Facing.Back -> ZeusMessage.CameraStatusMessage.CameraDirection.BACK
    Facing.Front -> ZeusMessage.CameraStatusMessage.CameraDirection.FRONT
    else -> ZeusMessage.CameraStatusMessage.CameraDirection.UNRECOGNIZED
}
