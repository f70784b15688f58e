/*
 * Lists two engine kinds, each paired with a short string in type.
 */
package com.lorvodex.xywebview.api

enum class WebViewCoreType(val type: String) {
    SYSTEM("sys"),
    RED_CORE("red_core")
}
