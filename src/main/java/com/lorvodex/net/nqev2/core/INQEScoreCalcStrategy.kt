/*
 * Contract for turning a rule's window into a Score, with defaultScore as the fallback.
 */
package com.lorvodex.net.nqev2.core

import com.lorvodex.net.nqev2.window.NQEScoreTimeSlidingWindow

interface INQEScoreCalcStrategy {
    fun calcScore(rule:AllAroundScoreRule,window: NQEScoreTimeSlidingWindow,defaultScore:Double):Score
    companion object{

    }
}
