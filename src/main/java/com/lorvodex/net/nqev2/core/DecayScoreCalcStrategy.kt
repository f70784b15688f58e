/*
 * Scores a rule by exponentially time-decayed weighting, so newer samples count more. calcScore
 * takes one snapshot and sums plain and weighted scores in one pass. It then computes a population
 * standard deviation and writes it, with the sample count, onto the rule before returning.
 */
package com.lorvodex.net.nqev2.core

import android.os.SystemClock
import com.lorvodex.net.nqev2.window.NQEScoreTimeSlidingWindow
import com.lorvodex.net.utils.NumberFormatUtils
import com.lorvodex.net.utils.XYNTLogger
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 衰减策略：按样本时间做指数衰减加权。
 */
class DecayScoreCalcStrategy(var decayTime: Long = 5):INQEScoreCalcStrategy {
    //样本经过 decayTime 秒后权重衰减到 0.01
    val decayConstant by lazy {
        // ln(0.01) is about -4.605, so decayTime 5 gives about -0.921 per second. The value is
        // computed once, so later decayTime changes are ignored.
        if (decayTime != 0L) (ln(0.01) / decayTime) else -1.0
    }

    override fun calcScore(
        rule: AllAroundScoreRule,
        window: NQEScoreTimeSlidingWindow,
        defaultScore: Double,
    ): Score {
        val snapshot = window.snapshot()
        // An empty snapshot leaves rule.stdDev and sampleCount at their previous values.
        if (snapshot.isEmpty()) return Score(defaultScore)//窗口为空时采用默认值。

        var sum = 0.0
        var probeCount = 0//HTTP探测次数
        val crtTs = SystemClock.elapsedRealtime()
        var weightSum = 0.0//作为分母
        var weightAverageSum = 0.0//衰减加权平均
        for (s in snapshot) {//取窗口内样本
            sum += s.nqeScore//直接求和
            if (s.source == "HTTP_PROBE") {
                probeCount += 1
            }
            val dWeight = decayWeight(crtTs, s.timeStamp)//获取衰减权重
            weightAverageSum += s.nqeScore * dWeight//衰减加权分子
            weightSum += dWeight//衰减加权分母
        }
        val n = (sum / snapshot.size)
        val valueAt = snapshot.iterator()
        var squaredDifferenceSum = 0.0
        while (valueAt.hasNext()){
            squaredDifferenceSum += (valueAt.next().nqeScore - n).pow(2)
        }
        // Divides by size, not size minus one, and uses the unweighted mean n.
        rule.stdDev = sqrt((squaredDifferenceSum / snapshot.size))
        rule.sampleCount = snapshot.size
        // Example with decayTime 5: a score of 80 taken now and 40 taken five seconds ago give
        // (80+0.4)/1.01, about 79.6. probeRatio is the probe count over size.
        return Score(NumberFormatUtils.to1DecimalPlaces(weightAverageSum / weightSum), probeCount.toDouble() / snapshot.size).also {
            XYNTLogger.logNqeIfEnabled { "${rule.ruleName} CalcDecayScore:size ${snapshot.size} score:$it" }
        }
    }

    /**
     * 获取衰减过程中的权重
     */
    fun decayWeight(crtTs: Long, dataTimeStamp: Long): Double {
        return exp(decayConstant * (crtTs - dataTimeStamp) / 1000.0)
    }
}
