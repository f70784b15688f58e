/*
 * Callback for each reported frame, giving its timestamp, its duration in nanoseconds and a frame
 * id.
 */
package com.qualenex.common.fluency

/**
 * 帧数据观察者。
 */
interface IFrameWatcher {
    fun onFrame(timeNs: Long, durationNs: Long, frameId: Long)
}
