/*
 * Maps a score to an NQELevel using the lazily read NQEJuryParamConfig.scoreLevels: the first
 * range, in iteration order, that contains the score wins, otherwise UNKNOWN is returned.
 */
package com.lorvodex.net.nqev2.jury

import com.lorvodex.net.nqev2.NQEJuryParamConfig
import com.lorvodex.net.nqev2.entities.DoubleValueRange
import com.lorvodex.net.nqev2.enumeration.NQELevel

internal class NQELevelJury : IJury<Double, NQELevel> {
    val markMap: Map<DoubleValueRange, NQELevel> by lazy {
        NQEJuryParamConfig.scoreLevels
    }

    fun levelOf(t: Double): NQELevel {
        markMap.entries.forEach { entry ->
            if (entry.key.contains(t)) {
                return entry.value
            }
        }
        return NQELevel.UNKNOWN
    }
}
