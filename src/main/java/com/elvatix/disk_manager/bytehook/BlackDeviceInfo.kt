/*
 * Describes devices by highest OS level, model and brand, and tests the running device against
 * that description.
 */
package com.elvatix.disk_manager.bytehook

import android.os.Build

internal class BlackDeviceInfo(
    val maxOsVersion: Int = 0,
    val deviceModel: String = "",
    val deviceBrand: String = "",
) {
    // A zero version or an empty model/brand matches any device.
    fun matchesCurrentDevice(): Boolean {
        // All three conditions must hold, e.g. maxOsVersion 29 matches SDK 29 but not SDK 30.
        return (maxOsVersion == 0 || Build.VERSION.SDK_INT <= this.maxOsVersion) &&
                (this.deviceModel == "" || this.deviceModel == Build.MODEL) &&
                (this.deviceBrand == "" || this.deviceBrand == Build.BRAND)
    }
}
