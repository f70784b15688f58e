/*
 * Enumerates the anti-banding modes: off, automatic, and fixed 50 Hz or 60 Hz flicker
 * compensation.
 */
package com.lorvodex.android.camera.characteristic

sealed class AntiBandingMode {
    object None : AntiBandingMode()

    object Auto : AntiBandingMode()

    object HZ50 : AntiBandingMode()

    object HZ60 : AntiBandingMode()

    /**
     * Returns the simple class name; for example, HZ50 prints as "HZ50".
     */
    override fun toString(): String {
        return javaClass.simpleName
    }
}
