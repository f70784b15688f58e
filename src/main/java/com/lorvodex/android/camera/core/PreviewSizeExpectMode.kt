/*
 * Chooses between nearest-size matching and nearest size no smaller than requested.
 */
package com.lorvodex.android.camera.core

enum class PreviewSizeExpectMode {
    NORMAL, MORE
}
