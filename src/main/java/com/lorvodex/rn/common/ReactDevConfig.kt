/*
 * Reads and writes React Native development settings in the default XhsKV store, with no caching,
 * so each getter reads the store again.
 */
package com.lorvodex.rn.common

import com.lorvodex.xhs.xhsstorage.XhsKV

object ReactDevConfig {
    private const val KEY_RN_BASE_URL = "rn_base_url"
    /**
     * The hot-update flag reads as true when nothing is stored, so hot update stays on until the
     * setter writes false.
     */
    private const val KEY_RN_HOT_UPDATE_FLAG = "rn_hot_update_flag"
    private const val KEY_THEME_TYPE = "xhs_theme_type"

    /**
     * 获取 RN 开发地址
     */
    val baseUrl: String
        get() = XhsKV.getDefaultKV().getString(KEY_RN_BASE_URL, "")
    /**
     * 是否开启热更
     */
    var isHotUpdateEnabled: Boolean
        get() = XhsKV.getDefaultKV().getBoolean(KEY_RN_HOT_UPDATE_FLAG, true)
        set(enabled) {
            XhsKV.getDefaultKV().putBoolean(KEY_RN_HOT_UPDATE_FLAG, enabled)
        }

    /**
     * Yields "default" until setThemeType stores a value.
     */
    val themeType: String
        get() = XhsKV.getDefaultKV().getString(KEY_THEME_TYPE, "default")

    /**
     * 设置 RN 开发地址
     */
    fun setBaseUrl(url: String) {
        XhsKV.getDefaultKV().putString(KEY_RN_BASE_URL, url)
    }

    fun setThemeType(themeType: String) {
        XhsKV.getDefaultKV().putString(KEY_THEME_TYPE, themeType)
    }

}
