/*
 * Measures camera frame rate with a one-second timer on the io scheduler. countFrame increments a
 * counter while the timer runs. Each tick pushes the counter to the front of a ten-entry history
 * and resets it to zero, keeping per-second counts for the last ten seconds.
 */
package com.lorvodex.android.camera.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

internal class CameraLinkFpsTool {
    companion object {
        val INSTANCE by lazy { CameraLinkFpsTool() }
    }

    @Volatile
    private var frameCount = 0

    @Volatile
    private var renderFrameCount = 0

    /**
     * 定时任务
     */
    private var timerDisposable: Disposable? = null

    /**
     * 采样十秒帧数
     */
    private var frameCountHistory = LinkedBlockingDeque<Int>()

    /**
     * 采样十秒帧数
     */
    private var renderFrameCountHistory = LinkedBlockingDeque<Int>()

    /**
     * 计数camera Hal刷新帧数
     */
    fun countFrame() {
        // Frames that arrive before start are not counted.
        if(!isRunning()) {
            return
        }
        // Shares the monitor with the tick, so an increment cannot land between the tick's read
        // and its reset.
        synchronized(this) {
            frameCount++
        }
    }

    /**
     * 开始采样
     */
    fun start() {
        Logger.logError("CameraLinkFpsTool", "start", null)
        // Cancels any earlier timer so that repeated starts do not run two ticks.
        timerDisposable?.dispose()
        timerDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
            .subscribe({
                synchronized(this) {
                frameCountHistory.offerFirst(frameCount)
                // Keeps the ten newest counts; the eleventh tick drops the oldest.
                if (frameCountHistory.size > 10) {
                    frameCountHistory.pollLast()
                }
                frameCount = 0
                }
                renderFrameCountHistory.offerFirst(renderFrameCount)
                if (renderFrameCountHistory.size > 10) {
                    renderFrameCountHistory.pollLast()
                }
                renderFrameCount = 0
            }, { })
    }

    /**
     * 返回当前采样状态
     * @return Boolean
     */
    fun isRunning(): Boolean {
        return timerDisposable != null && !timerDisposable!!.isDisposed
    }
}
