package com.lorvodex.android.camera.utils

/**
 * Path of the kernel CPU information file, read as text.
 */
object FlashConstants {
    // CPU info path
    const val PROC_CPUINFO_PATH = "/proc/cpuinfo"

}
