/*
 * Configurable scoring rule that owns a sliding window of samples and, when enabled, recomputes
 * its score on a fixed delay. Callers push samples through addScore. The scheduled updateScore
 * runs the chosen strategy over the window, stores the result in latestScore and hands it to
 * NQEManager.scoreManager. Other methods inspect or trim the window.
 */
package com.lorvodex.net.nqev2.core

import android.os.SystemClock
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.nqev2.entities.NQEScore
import com.lorvodex.net.nqev2.window.NQEScoreTimeSlidingWindow
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.NumberFormatUtils
import java.util.concurrent.TimeUnit

open class NQEAllAroundScoreRule(
    var ruleID:String = "",
    var enable:Boolean = true,
    var time:Int = 0,
    var unit: TimeUnit = TimeUnit.SECONDS,
    var size:Int = Int.MAX_VALUE-1,
    var interval:Long = 5,//计算间隔
    var decayTime:Long = 60,
    var decay:Boolean = true,
):AllAroundScoreRule(){
    override val ruleName: String
        get() = ruleID
    var latestScore: Score = Score(-1.0)
    var lastUpdateTime: Long = SystemClock.elapsedRealtime()
    val window by lazy {
        NQEScoreTimeSlidingWindow(size,time.toLong(),unit)
    }

    init {
        if (enable)//enable为false将不会进行计算
            with(ConcurrentUtil.scheduledExecutor) {
                // Non-positive intervals fall back to 5 seconds. The first run comes one interval
                // after construction.
                val i = interval.takeIf { it > 0 } ?: 5
                // The strategy is picked once here, so changing decay or decayTime afterwards does
                // not switch it.
                val strategy = createStrategy()
                scheduleWithFixedDelay({ updateScore(this@NQEAllAroundScoreRule,strategy) }, i, i, TimeUnit.SECONDS)
            }
    }

    fun addScore(score: NQEScore):Double{
        window.add2(score)
        lastUpdateTime = SystemClock.elapsedRealtime()
        // Returns the rounded plain window average, not latestScore, even when decay is on.
        return avgScore()
    }

    fun createStrategy(): INQEScoreCalcStrategy {
        return if (decay && decayTime > 0L) DecayScoreCalcStrategy(decayTime) else AVGScoreCalcStrategy()
    }

    /**
     * 计算平均分数
     */
    fun avgScore(defaultScore:Double = -1.0):Double{
        return NumberFormatUtils.to1DecimalPlaces(window.averageScore(defaultScore))
    }

    fun currentWindowSize():Int{
        return window.currentSize()
    }

    fun probeUtility():Pair<Int,Int>{
        return window.probeStats()
    }

    fun latestScoreValue(): Double{
        return latestScore.score
    }

    fun resetWindow() {
        while (window.currentSize() > 0) window.evictOldest()
    }

    fun getWindowBounds(): String {
        val stamps = window.snapshot().map { it.timeStamp }
        // For an empty window, from and to print as null.
        return "Window(size:${stamps.size},from:${stamps.minOrNull()},to:${stamps.maxOrNull()})"
    }

    fun clean() {
        window.evictExpired()
    }

    companion object{
        fun updateScore(rule: NQEAllAroundScoreRule,strategy:INQEScoreCalcStrategy){
            // Passing the previous score as the default keeps it when the window is empty. It
            // starts at -1.0.
            rule.latestScore = strategy.calcScore(rule,rule.window,rule.latestScore.score)
            NQEManager.scoreManager.putScore(rule,rule.latestScore)//往分值管理器放置rule
        }
    }
}
