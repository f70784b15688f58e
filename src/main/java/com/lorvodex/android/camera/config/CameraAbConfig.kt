/*
 * Gathers camera feature switches: one is derived from the device model string, and the rest are
 * read by key from defaultCenter, with a fallback value given at each call. The two properties are
 * computed once on first access through lazy and then kept. The functions call defaultCenter again
 * each time they are invoked.
 */
package com.lorvodex.android.camera.config

import android.os.Build
import com.google.gson.JsonArray
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull

object CameraAbConfig {

    // Applies to device models whose name contains "r9s"
    val fixRecordVideo: Boolean by lazy {
        // ignoreCase is true, so a model such as "OPPO R9s Plus" also matches.
        Build.MODEL.contains("r9s", true)
    }

    val fixAlphaTabPreviewResolution: Boolean by lazy {
        defaultCenter.getValueJustOnceNotNull("andr_live_fix_alpha_tab_preview_resolution", false)
    }

    fun supportFontCameraEIS(): Boolean {
        // The blacklist is a JSON array of model names, and an empty array is passed as the
        // fallback.
        val blackList = defaultCenter.getValueJustOnceNotNull("capa_font_camera_eis_blacklist", JsonArray())
        // Any element that equals Build.MODEL, ignoring case, makes this false; an empty list
        // leaves EIS supported.
        return blackList.find { Build.MODEL.equals(it.asString, true) } == null
    }

    fun useModifiedFocus(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("android_camera2_focus_modify", true)
    }

    fun fixI420BufferCrash(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("capa_fix_i420_buffer_crash", true)
    }

    fun fixPerformanceActivityLeak(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("capa_fix_performance_activity_leak", true)
    }

    fun isTrackCameraImageFormat(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("is_track_camera_image_format", false)
    }

    fun enableOptInvokeInWorkThread(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("capa_enable_opt_in_work_thread", false)
    }

    fun enableOptimizeCameraConfigFetch(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("capa_enable_optimize_camera_config_fetch", true)
    }
}
