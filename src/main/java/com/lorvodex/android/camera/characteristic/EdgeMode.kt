/*
 * Four singleton edge-mode options in a closed set; none of them carry data.
 */
package com.lorvodex.android.camera.characteristic

sealed class EdgeMode {
    object Off : EdgeMode()
    object Fast : EdgeMode()
    object HighQuality : EdgeMode()
    object ZeroShutterLag : EdgeMode()
}
