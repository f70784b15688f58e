/*
 * Tags which scene requested a core download; callers may also pass null.
 */
package com.lorvodex.xywebview.webview.core

enum class DownloadCoreScene {
    DEFAULT,
    Hybrid,
    MP
}
