/*
 * Names each business scene that uses the camera, with the string identifier passed to its
 * tracking reports.
 */
package com.lorvodex.capa.camerakit.tracker

enum class BusinessScene(val scene: String) {
    LIVE("live_new_camera"),
    CAPA("capa_new_camera"),
    OLD_CAPA("capa_old_camera"),
    OLD_LIVE("live_old_camera"),
    HEY("hey_new_camera"),
    XIUXIU("xiuxiu_new_camera"),
    MEDIA_TAKEN("media_taken_new_camera"),
    APPLETS("applets"),
    CAPA_LIVE_CAMERA("capa_live_camera"),
    IM("im_camera"),
    DOTS("dots_camera")
}
