/*
 * The four right-angle orientations, from 0 to 270 degrees.
 */
package com.lorvodex.android.camera.data

enum class CameraOrientation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
