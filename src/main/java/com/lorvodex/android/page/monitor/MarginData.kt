package com.lorvodex.android.page.monitor

/**
 * Margins of a page, in pixels, left out of its white-screen capture.
 */
class MarginData(val left: Int, val top: Int, val right: Int, val bottom: Int)
