/*
 * Strategy that finds the key frame active at an interpolated time and how far that frame has
 * progressed.
 */
package com.lorvodex.android.xycanimation.core.animation

interface KeyFrameFinder {

    fun findKeyFrameIndex(index: Int, interpolatedTime: Float, keyFrames: List<FrameWrapper>): Int

    fun computeProgress(index: Int, interpolatedTime: Float, keyFrames: List<FrameWrapper>): Float
}
