/*
 * Runs a restartable one-shot countdown that calls onTimeout on the Android main thread after
 * timeoutMillis. setEnabled(true) cancels any pending countdown and starts a new one, and
 * setEnabled(false) only cancels. After release() cancels the countdown and sets the released
 * flag, both are ignored.
 */
package com.lorvodex.chat_agent.util

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ChatAgentTimeoutTimer(
    private val log: ChatAgentLog,
    private val timeoutMillis: Long
) {

    // 定时器disposable，用于管理定时器的生命周期
    private var timerDisposable: Disposable? = null

    // 超时回调，当超时发生时调用
    var onTimeout: (() -> Unit)? = null

    // 标识timer是否已释放
    private var released = false

    /**
     * 释放定时器，取消所有定时任务
     * 要求：此后不再允许使用该定时器
     */
    fun release() {
        log.debugWithTag(TAG, "释放超时计时器")
        // Cancelling before setting the flag stops a pending countdown from firing after release.
        cancelTimer()
        released = true
    }

    private fun startTimer(timeoutMillis: Long) {
        // 创建timer，指定延迟时间和时间单位
        // 使用observeOn指定在主线程执行回调
        timerDisposable = Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // 超时发生，执行回调
                    log.infoWithTag(TAG, "超时触发")
                    // The callback is read when the timer fires, so one set or changed after
                    // starting still applies; if it is null, the timeout is only logged.
                    onTimeout?.invoke()
                },
                { error ->
                    // 处理错误情况
                    log.errorWithTag(TAG, "计时器异常: ${Log.getStackTraceString(error)}")
                }
            )
    }

    /**
     * 开启或者关闭超时计时器
     */
    fun setEnabled(enabled: Boolean) {
        log.debugWithTag(TAG, "${if (enabled) "启动" else "停止"} 超时计时器")

        // Once released, the timer cannot be started again, and calls only log an error.
        if (released) {
            log.errorWithTag(TAG, "计时器已释放，无法更新")
            return
        }

        // 取消之前的定时器
        cancelTimer()

        // 如果需要启用定时器，启动新的定时器
        if (enabled) {
            // Each enable restarts the full countdown: with 30000 ms, enabling at 10 s and again
            // at 20 s fires at 50 s, not 40 s.
            startTimer(timeoutMillis)
        }
    }

    /**
     * 取消当前定时器
     */
    private fun cancelTimer() {
        // Disposing an already disposed RxJava Disposable has no effect, so repeated cancels are
        // harmless.
        timerDisposable?.dispose()
    }

    companion object {

        private const val TAG = "ChatAgentTimeoutTimer"
    }
}
