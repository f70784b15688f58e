/*
 * Looks up the configured integer score for a network subtype in
 * NQEJuryParamConfig.netSubTypeScores, read lazily on first use, returning 0 when the subtype has
 * no entry.
 */
package com.lorvodex.net.nqev2.jury

import com.lorvodex.net.nqev2.NQEJuryParamConfig
import com.lorvodex.net.statusv2.enumeration.NetSubType

internal class NetworkTypeJury : IJury<NetSubType, Int> {

    val markMap: Map<NetSubType, Int> by lazy {
        NQEJuryParamConfig.netSubTypeScores
    }

    fun scoreOf(t: NetSubType): Int {
        var result = 0
        markMap.entries.forEach { entry ->
            if (t == entry.key) {
                result = entry.value
            }
        }
        return result
    }
}
