/*
 * Looks up an app string resource by id and turns any thrown exception into an empty string.
 */
package com.lorvodex.language

import com.lorvodex.utils.XYUtilsCenter

/**
 * 读取字符串资源, 读取失败时返回空字符串
 */
object XYLanguageCenter {

    fun getLocalizedString(resId: Int): String {
        return runCatching {
            XYUtilsCenter.getApp().getString(resId)
        }.getOrDefault("")
    }
}
