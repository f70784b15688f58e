/*
 * Enum of two overlay render modes, one view-based and one bitmap-based.
 */
package com.lorvodex.reactnative.plugin.rnmap.utils

enum class OverlayRenderMode {
    MODE_VIEW,
    MODE_BITMAP
}
