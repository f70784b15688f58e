/*
 * Finds the key frame for an interpolated time that moved forward, searching up from the previous
 * index, and turns the time into progress inside that frame.
 */
package com.lorvodex.android.xycanimation.core.animation

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class SequenceFinder : KeyFrameFinder {

    override fun computeProgress(index: Int, interpolatedTime: Float, keyFrames: List<FrameWrapper>): Float {
        val result: PatchProxyResult = PatchProxy.proxy3Para(index, interpolatedTime, keyFrames, this, SequenceFinder::class.java, 26926)
        if (result.isSupported) {
            return result.result as Float
        }
        val startFrame = keyFrames[index]
        // Offsets 0.3 and 0.7 with time 0.5 give 0.2 / 0.4 = 0.5 before any interpolator is
        // applied.
        val endFrameOffset = if (index < keyFrames.size - 1) keyFrames[index + 1].frameOffset else 1f
        val elapsedPercent = interpolatedTime - startFrame.frameOffset
        val duration = endFrameOffset - startFrame.frameOffset
        val normalFactor = elapsedPercent / duration
        return if (startFrame.frameInfo.interpolator != null) {
            startFrame.frameInfo.interpolator!!.getInterpolation(normalFactor)
        } else normalFactor
    }

    /**
     * A negative index starts at 0. The loop steps up while the time is past the next frame's
     * offset and stops at the last frame. Offsets 0, 0.3, 0.7 with index 0 and time 0.8 give 2.
     */
    override fun findKeyFrameIndex(index: Int, interpolatedTime: Float, keyFrames: List<FrameWrapper>): Int {
        var finalIndex = index
        val result: PatchProxyResult = PatchProxy.proxy3Para(index, interpolatedTime, keyFrames, this, SequenceFinder::class.java, 26925)
        if (result.isSupported) {
            return result.result as Int
        }
        if (finalIndex < 0) {
            finalIndex = 0
        }
        while (finalIndex in 0 until (keyFrames.size - 1)) {
            // The comparison is strict, so a time equal to the next offset stays in the earlier
            // frame, where its progress is 1.
            if (interpolatedTime > keyFrames[finalIndex + 1].frameOffset) {
                ++finalIndex
            } else {
                break
            }
        }
        return finalIndex
    }
}
