/*
 * Converts between WebView permission resource names and Android runtime permission names, in both
 * directions.
 */
package com.lorvodex.xywebview.interfaces

/**
 * Only audio and video capture are mapped; any other resource gives null.
 */
fun String.toNativePermission(): String? {
    return when (this) {
        android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE -> android.Manifest.permission.RECORD_AUDIO
        android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE -> android.Manifest.permission.CAMERA
        else -> null
    }
}

/**
 * Inverse of toNativePermission: CAMERA gives RESOURCE_VIDEO_CAPTURE, and an unmapped permission
 * gives null.
 */
fun String.toWebPermission(): String? {
    return when (this) {
        android.Manifest.permission.RECORD_AUDIO -> android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE
        android.Manifest.permission.CAMERA -> android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
        else -> null
    }
}
