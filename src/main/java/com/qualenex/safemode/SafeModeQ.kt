/*
 * Counts cold starts and crashes across launches and chooses a protection level from them at each
 * cold start. onAppColdStart checks the stored counts before adding the current launch. A healthy
 * run past the threshold, or the first move to the background, resets both counters, and a crash
 * adds one to the crash count. After a crash, neither reset happens again in this process.
 */
package com.qualenex.safemode

import android.content.Context

import com.qualenex.safemode.counter.ColdStartCounter
import com.qualenex.safemode.counter.CrashCounter
import com.qualenex.safemode.log.SafeLog
import com.qualenex.safemode.strategy.ISafeModeStrategy

class SafeModeQ(
    private val context: Context,
    private val crashThreshold: Int,
    private val coldStartThreshold: Int,
    private val runTimeThreshold : Long,
    private val strategy: ISafeModeStrategy
) : ISafeMode {
    /**
     * Once set, this blocks later resets and any repeat crash increment for the rest of the
     * process.
     */
    private var _crashed = false
    private var _enterBackground = false
    private val coldStartCounter = ColdStartCounter(context)
    private val crashCounter = CrashCounter(context)

    init {
        SafeLog.logWarning(TAG,"" + crashThreshold + ", " + coldStartThreshold + ", " + runTimeThreshold)
    }

    /**
     * App 启动，计数器+1 。
     *      当达到降级阈值或修复阈值时，执行相关逻辑
     */
    override fun onAppColdStart() {
        SafeLog.logWarning(TAG,"appColdStart")
        checkSafeMode()
        coldStartCounter.increment()
    }

    /**
     * 启动检测通过，计数器重置
     *
     * @param timeMillis 过程耗时 毫秒
     */
    override fun onRunOverThreshold(timeMillis: Long) {
        if (_crashed) {
            return
        }
        SafeLog.logWarning(TAG,"runOverThreshold $timeMillis ms")
        coldStartCounter.reset()
        crashCounter.reset()
    }

    /**
     * 切后台
     *    后台计数器重置
     */
    override fun onBackground() {
        if (_crashed || _enterBackground) {
            return
        }
        _enterBackground = true

        SafeLog.logWarning(TAG,"enterBackground")

        coldStartCounter.reset()
        crashCounter.reset()
    }

    /**
     * 崩溃触发，崩溃计数器加1
     */
    override fun onAppCrashed(runTimeMillis: Long) {
        if (_crashed) {
            return
        }
        SafeLog.logWarning(TAG,"appCrashed $runTimeMillis ms")

        _crashed = true

        crashCounter.increment()
    }
    /**
     * 进入保护模式，分三个等级
     */
    private fun checkSafeMode() {
        SafeLog.logWarning(TAG,"checkSafeMode")

        val coldStartCount = coldStartCounter.readCounter()
        val crashCount = crashCounter.readCounter()

        when {
            // Branches are tried in order, so the highest level wins. With crash threshold 2 and
            // cold-start threshold 3, a crash count of 4 or more, or a cold-start count of 5 or
            // more, runs the highest strategy. Exactly 3 or 4 runs the middle one, and exactly 2
            // or 3 runs the low one. Counts below both thresholds run nothing.
            crashCount >= crashThreshold + 2 || coldStartCount >= coldStartThreshold + 2 -> {
                // 最高保活
                strategy.runHighestStrategy {
                    SafeLog.logWarning(TAG,"checkSafeMode clear:$it")
                    // The counters are reset only when the strategy's callback passes true.
                    if (it) {
                        coldStartCounter.reset()
                        crashCounter.reset()
                    }
                }
            }
            crashCount == crashThreshold + 1 || coldStartCount == coldStartThreshold + 1 -> {
                // 中度保活
                strategy.runMiddleStrategy()
            }
            crashCount == crashThreshold || coldStartCount == coldStartThreshold -> {
                // 低度保活
                strategy.runLowStrategy()
            }
        }
    }

    companion object {
        private const val TAG = "SafeModeQ"
    }
}
