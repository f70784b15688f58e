package com.lorvodex.android.tracker_sample

import kotlin.random.Random

object SampleUtils {

    /**
     * True for a share of calls equal to sampleRate: 1.0 always, 0.0 never.
     */
    fun isHit(sampleRate: Double): Boolean {
        if (sampleRate >= 1.0) return true
        if (sampleRate <= 0.0) return false
        return Random.nextDouble() < sampleRate
    }
}
