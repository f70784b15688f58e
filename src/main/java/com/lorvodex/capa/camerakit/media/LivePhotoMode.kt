/*
 * Two live-photo modes, each carrying an integer value, 0 or 1.
 */
package com.lorvodex.capa.camerakit.media

enum class LivePhotoMode(val mode: Int) {
    CAPTURE_AFTER(0),
    CAPTURE_BEFORE(1),
}
