/*
 * Scores a rule as the window's plain average, passing defaultScore through to
 * window.averageScore; the rule and its statistics are left untouched.
 */
package com.lorvodex.net.nqev2.core

import com.lorvodex.net.nqev2.window.NQEScoreTimeSlidingWindow

/**
 * 平均策略
 */
class AVGScoreCalcStrategy:INQEScoreCalcStrategy {
    override fun calcScore(
        rule: AllAroundScoreRule,
        window: NQEScoreTimeSlidingWindow,
        defaultScore: Double,
    ): Score {
        return Score(window.averageScore(defaultScore))
    }
}
