/*
 * Holds the flash, focus and anti-banding modes for a camera as one immutable value. getDefault
 * returns one shared instance with flash off, continuous video focus and auto anti-banding.
 */
package com.lorvodex.android.camera.config

import com.lorvodex.android.camera.characteristic.AntiBandingMode
import com.lorvodex.android.camera.characteristic.Flash
import com.lorvodex.android.camera.characteristic.FocusMode

data class CameraConfiguration(
    val flashMode: Flash,
    val focusMode: FocusMode,
    val antiBandingMode: AntiBandingMode = AntiBandingMode.Auto
) {
    companion object {
        fun getDefault() = DEFAULT

        private val DEFAULT =
            CameraConfiguration(
                flashMode = Flash.Off,
                focusMode = FocusMode.ContinuousFocusVideo
            )
    }
}
