/*
 * Scores a signal reading from NQEJuryParamConfig.signalStrengthConfigs, read lazily and keyed by
 * network type. Only valid readings are scored; a config applies when its total level equals the
 * reading's, or always for Wi-Fi, and its pair whose signal strength equals the reading's level
 * supplies the score. When several pairs match, the last one scanned wins; with no match the
 * result is 0.
 */
package com.lorvodex.net.nqev2.jury

import com.lorvodex.net.nqev2.NQEJuryParamConfig
import com.lorvodex.net.nqev2.entities.NQESignalStrengthConfig
import com.lorvodex.net.statusv2.entities.NetSignalStrength
import com.lorvodex.net.statusv2.enumeration.NetType
import java.util.ArrayList

internal class SignalStrengthJury : IJury<NetSignalStrength, Int> {
    val markMap:
            Map<NetType, ArrayList<NQESignalStrengthConfig.Score2SignalStrength>> by lazy {
        NQEJuryParamConfig.signalStrengthConfigs
    }

    fun scoreOf(t: NetSignalStrength): Int {
        var score: Int? = null
        //默认信号最差
        if (t.isValid()) {
            markMap[t.netType]?.forEach { s2ss ->
                if (s2ss.totalLevel == t.totalLevel!! || NetType.TYPE_WIFI == t.netType!!) {
                    s2ss.kvPair.forEach {
                        if (it.signalStrength == t.level) {
                            score = it.score
                        }
                    }
                }
            }
        }
        return score ?: 0
    }
}
