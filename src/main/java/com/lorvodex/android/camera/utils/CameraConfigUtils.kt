/*
 * Supplies camera workaround switches. One is read from the config center on each call, one comes
 * from an experiment lookup, and the remaining four are fixed at true.
 */
package com.lorvodex.android.camera.utils

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.configcenter.defaultCenter

object CameraConfigUtils {

    fun enableFixExposed():Boolean {
        // Unlike the fixed switches below, this one is looked up again every time it is called.
        return defaultCenter.getValueNotNull("fix_camera_library_exposed_in_base",object : TypeToken<Boolean>() {}.type,true)
    }

    fun enableFixSurfaceSize():Boolean {
        return true
    }

    fun enableFixPreviewRotation() : Boolean{
        return true
    }

    fun enableFixOrientation():Boolean {
         return true
    }

    fun enableFixFrameRate():Boolean {
        return true
    }

    /**
     * 是否开启宽与rowStride不一致导致的屏幕模糊问题的修复。
     */
     val fixWidthNotEqualRowStrideBlurredScreen: Boolean = xyExperiment.getValueJustOnce<Boolean>("fix_width_not_equal_rowStride_blurred_screen", object : com.google.gson.reflect.TypeToken<Boolean>() {}.type, true)


}
