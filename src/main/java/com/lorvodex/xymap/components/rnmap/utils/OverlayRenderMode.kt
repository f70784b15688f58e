/*
 * Selects between the view and bitmap modes for an overlay; these are the only two.
 */
package com.lorvodex.xymap.components.rnmap.utils

enum class OverlayRenderMode {
    MODE_VIEW,
    MODE_BITMAP,
}
