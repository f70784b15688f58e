/*
 * Fixed source tag strings: one unknown value plus four named origins.
 */
package com.lorvodex.entities.diandian

object DianDianSource {
    const val UNKNOWN = "unknown"
    const val SHARE = "share_diandian"
    const val DRAG = "drag_diandian"
    const val MAIN_PAGE = "main_page_diandian"
    const val UNDERLINE = "underline_diandian"
}
