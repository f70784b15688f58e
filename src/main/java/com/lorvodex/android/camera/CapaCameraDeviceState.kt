/*
 * The two camera device states, IDLE and CAPTURE, that CameraDeviceStateHolder stores.
 */
package com.lorvodex.android.camera

enum class CapaCameraDeviceState {
    IDLE,
    CAPTURE
}
