/*
 * Finds the key frame for an interpolated time that has not moved forward since the last call,
 * searching down from the previous index, and turns the time into progress inside that frame.
 */
package com.lorvodex.android.xycanimation.core.animation

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ReverseFinder : KeyFrameFinder {

    /**
     * A negative index starts at the last frame. The loop steps down while the time is below the
     * frame's offset and stops at 0. Offsets 0, 0.3, 0.7 with index 2 and time 0.5 give 1.
     */
    override fun findKeyFrameIndex(index: Int, interpolatedTime: Float, keyFrames: List<FrameWrapper>): Int {
        var finalIndex = index
        val result: PatchProxyResult = PatchProxy.proxy3Para(index, interpolatedTime, keyFrames, this, ReverseFinder::class.java, 26917)
        if (result.isSupported) {
            return result.result as Int
        }
        if (finalIndex < 0) {
            finalIndex = keyFrames.size - 1
        }
        while (finalIndex in 1 until (keyFrames.size)) {
            if (interpolatedTime < keyFrames[finalIndex].frameOffset) {
                --finalIndex
            } else {
                break
            }
        }
        return finalIndex
    }

    override fun computeProgress(index: Int, interpolatedTime: Float, keyFrames: List<FrameWrapper>): Float {
        val result: PatchProxyResult = PatchProxy.proxy3Para(index, interpolatedTime, keyFrames, this, ReverseFinder::class.java, 26918)
        if (result.isSupported) {
            return result.result as Float
        }
        val startFrame = keyFrames[index]
        // The last frame runs to 1. Progress is the time's share of the frame's span, passed
        // through the frame's interpolator when it has one.
        val endFrameOffset = if (index < keyFrames.size - 1) keyFrames[index + 1].frameOffset else 1f
        val elapsedPercent = interpolatedTime - startFrame.frameOffset
        val duration = endFrameOffset - startFrame.frameOffset
        val normalFactor = elapsedPercent / duration
        return if (startFrame.frameInfo.interpolator != null) {
            startFrame.frameInfo.interpolator!!.getInterpolation(normalFactor)
        } else normalFactor
    }

}
