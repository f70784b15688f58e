/*
 * Names three camera scenes, each carrying a lowercase string label.
 */
package com.lorvodex.capa.camerakit.tracker

enum class CameraScene(val scene: String) {
    INIT("init"), SWITCH_CAMERA("switch_camera"), UPDATE_RESOLUTION("update_resolution")

}
