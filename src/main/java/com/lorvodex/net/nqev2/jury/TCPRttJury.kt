/*
 * Scores a long value by LongRangeJury interpolation over the ranges of
 * NQEJuryParamConfig.throughputRanges.
 */
package com.lorvodex.net.nqev2.jury

import com.lorvodex.net.nqev2.NQEJuryParamConfig
import com.lorvodex.net.nqev2.entities.LongValueRange

internal class TCPRttJury : LongRangeJury() {

    override fun rangeMap(): Map<LongValueRange, LongValueRange> {
        return NQEJuryParamConfig.throughputRanges
    }
}
