/*
 * Plays a sequence of key frames as one animation. On each frame it maps the overall interpolated
 * time to the active key frame and that frame's local progress, then lets XYCAnimation apply the
 * frame at that progress. The last index and time are kept between calls, so each search resumes
 * where the previous one stopped, going forward or backward.
 */
package com.lorvodex.android.xycanimation.core.animation

import android.view.animation.Transformation
import com.lorvodex.android.xycanimation.data.AnimKeyFrame
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class XYCKeyFramesAnimation : XYCAnimation() {
    /**
     * -1 means no frame has been chosen yet, so the finders start from the first or the last
     * frame.
     */
    private var currentIndex = -1
    private var lastInterpolatedTime = 0f
    private var direction = 0
    private val reverseFinder: KeyFrameFinder = ReverseFinder()
    private val sequenceFinder: KeyFrameFinder = SequenceFinder()

    private var keyFrames: MutableList<FrameWrapper> = mutableListOf()
    fun addKeyFrame(offset: Float, info: AnimKeyFrame) {
        if (PatchProxy.proxyVoid2Para(offset, info, this, XYCKeyFramesAnimation::class.java, 26974)) {
            return
        }
        keyFrames.add(FrameWrapper(offset, info))
    }

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (PatchProxy.proxyVoid2Para(interpolatedTime, t, this, XYCKeyFramesAnimation::class.java, 26977)) {
            return
        }
        if (!hasStarted() && startOffset != 0L) {
            return
        }

        var interTime = interpolatedTime
        // a non-zero direction plays the key frames backwards
        if (direction != 0) {
            // With direction 1, a time of 0.2 plays at 0.8.
            interTime = 1 - interTime
        }
        if (keyFrames.isNotEmpty()) {
            // A time that did not increase picks the reverse search. This includes the first call
            // at time 0.
            val keyFrameFinder = if (interTime - lastInterpolatedTime > 0) sequenceFinder else reverseFinder
            currentIndex = keyFrameFinder.findKeyFrameIndex(currentIndex, interTime, keyFrames)
            setKeyFrame(keyFrames[currentIndex].frameInfo)
            // Offsets 0 and 0.5 at time 0.75 give frame 1 with progress 0.5, and the base class
            // uses that progress as its time.
            val progress: Float = keyFrameFinder.computeProgress(currentIndex, interTime, keyFrames)
            super.applyTransformation(progress, t)
            lastInterpolatedTime = interTime
        }
    }

    override fun getTransformation(currentTime: Long, outTransformation: Transformation): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy2Para(currentTime, outTransformation, this, XYCKeyFramesAnimation::class.java, 26976)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A startTime of -1 marks a run that has not started. If an earlier run chose a frame, the
        // index and the start delay are cleared, so the search starts over and there is no delay.
        if (startTime == -1L) {
            if (currentIndex != -1) {
                currentIndex = -1
                startOffset = 0
            }
        }
        return super.getTransformation(currentTime, outTransformation)
    }

    fun setDirection(direction: Int) {
        if (PatchProxy.proxyVoid1Para(direction, this, XYCKeyFramesAnimation::class.java, 26975)) {
            return
        }
        this.direction = direction
    }

}
