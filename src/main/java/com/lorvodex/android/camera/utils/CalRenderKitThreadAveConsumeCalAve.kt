/*
 * Averages a sum over the render kit queue's entry count, truncating toward zero.
 */
package com.lorvodex.android.camera.utils

internal class CalRenderKitThreadAveConsumeCalAve(private val track: CameraFullLinkTrack) :
    (Int) -> Int {
    override fun invoke(sum: Int): Int {
        return (sum * 1f / track.renderKitConsumeQueue.size).toInt()
    }
}
