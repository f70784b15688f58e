/*
 * Bundles boolean camera options that are all off by default; copy() can turn single ones on while
 * keeping the rest.
 */
package com.lorvodex.android.camera.config

data class SwitchConfig(
    val camera2ZoomAPI: Boolean = false,
    val useSurface: Boolean = false,
    val ignoreDeviceOrientation: Boolean = false,
    val forLiveDegrade: Boolean = false,
    val directByteBuffer: Boolean = false,
    val useHighQualityForTakingPhoto: Boolean = false
)
