/*
 * Lists the lifecycle states a camera passes through.
 */
package com.lorvodex.capa.camerakit.camera

enum class CameraState {
    IDLE, OPENING, PREVIEW, CLOSING
}
