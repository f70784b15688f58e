/*
 * Reads the saved font size setting from a private preferences file, using the application context
 * captured at first use unless a caller passes another context.
 */
package com.lorvodex.xhstheme.view.texttoken.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.lorvodex.utils.XYUtilsCenter

object ApplicationFontSize {
    private val application = XYUtilsCenter.requireApplication()
    private val fontScales = arrayListOf(1.0f, 1.1f, 1.25f)
    /**
     * 获取保存的字体设置
     */
    fun getSavedFontSize(context: Context = application): Int {
        val sp: SharedPreferences =
            context.getSharedPreferences("font_size_setting", Application.MODE_PRIVATE)
        // Returns -1 when no value has been saved.
        return sp.getInt("font_size_setting", -1)
    }

}
