/*
 * Holds a light and a dark colour int and picks one from the app's current dark-mode state each
 * time resolveColor runs. fromResources builds one from colour resource ids, and the dark id
 * defaults to the light one.
 */
package com.lorvodex.redview

import androidx.annotation.ColorRes
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.utils.XYUtilsCenter

data class ColorSet(val light: Int, val dark: Int = light) {

    fun resolveColor(): Int {
        val app = XYUtilsCenter.getApp()
        return if (DotsThemeUtils.isDarkMode(app)) {
            dark
        } else {
            light
        }
    }

    companion object {
        // 若没提供暗色，则只用统一的色值
        fun fromResources(@ColorRes light: Int, @ColorRes dark: Int = light): ColorSet {
            val application = XYUtilsCenter.getApp()
            return ColorSet(
                runCatching {
                    DotsThemeUtils.getColorWithUiMode(application!!, light, false)
                }.getOrDefault(0),
                runCatching {
                    DotsThemeUtils.getColorWithUiMode(application!!, dark, true)
                }.getOrDefault(0)
            )
        }
    }
}
