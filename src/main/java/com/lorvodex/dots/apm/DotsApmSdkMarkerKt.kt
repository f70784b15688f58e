/*
 * Adds use_new_dots_sdk=1 to a builder and submits it at once, so set all other fields first.
 */
@file:JvmName("DotsApmSdkMarkerKt")

package com.lorvodex.dots.apm

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

/**
 * 标记是否为新 Dots SDK 链路
 */
fun TrackerEventDetail.Builder.markNewDotsSdk() {
    TrackerApm.getInstance().trackNativeEvent(
        this.putInt("use_new_dots_sdk", 1)
    )
}
