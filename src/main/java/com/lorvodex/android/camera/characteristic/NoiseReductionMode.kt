/*
 * Five singleton noise-reduction options in a closed set, so a when over them needs no else
 * branch.
 */
package com.lorvodex.android.camera.characteristic

sealed class NoiseReductionMode {
    object Off : NoiseReductionMode()
    object Fast : NoiseReductionMode()
    object HighQuality : NoiseReductionMode()
    object Minimal : NoiseReductionMode()
    object ZeroShutterLag : NoiseReductionMode()
}
