/*
 * Keys and parameter names used when opening a web page.
 */
package com.qualenex.common.constant

object HostConstants {
    const val KEY_RAW_URL = "key_raw_url"
    const val WEB_VIEW_TITLE = "name"
    const val THEME_TYPE = "themeType"
}
