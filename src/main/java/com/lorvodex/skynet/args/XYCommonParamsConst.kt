/*
 * Keeps the key strings for common request parameters in one object, so every user spells them the
 * same; TIMESTAMP is the single-letter key "t".
 */
package com.lorvodex.skynet.args

object XYCommonParamsConst {
    const val PLATFORM = "platform"
    const val DEVICE_ID = "deviceId"
    const val DEVICE_FINGERPRINT: String = "device_fingerprint"
    const val DEVICE_FINGERPRINT1: String = "device_fingerprint1"
    const val VERSION_NAME = "versionName"
    const val CHANNEL = "channel"
    const val SID = "sid"
    const val LANG = "lang"
    const val TIMESTAMP = "t"
    const val FID = "fid"
    const val UIS = "uis"
    const val PROJECT_ID = "project_id"
    const val APP_ID = "app_id"
    const val BUILD = "build"
    const val LAUNCH_ID = "launch_id"
}
