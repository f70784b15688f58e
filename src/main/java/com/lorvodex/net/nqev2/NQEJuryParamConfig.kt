/*
 * A process-wide holder of default jury tables, all starting as empty insertion-ordered maps. They
 * map score ranges to NQE levels, latency, bandwidth, throughput and RTT ranges to other ranges,
 * network sub-types to scores, and network types to signal-strength score lists.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.entities.DoubleValueRange
import com.lorvodex.net.nqev2.entities.LongValueRange
import com.lorvodex.net.nqev2.entities.NQESignalStrengthConfig
import com.lorvodex.net.nqev2.enumeration.NQELevel
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType

object NQEJuryParamConfig {

    // 缺省配置
    val scoreLevels: MutableMap<DoubleValueRange, NQELevel> = linkedMapOf()
    val latencyRanges: MutableMap<LongValueRange, LongValueRange> = linkedMapOf()
    /**
     * These three are typed as read-only Map, so entries cannot be added through these properties,
     * unlike the MutableMap fields.
     */
    val bandwidthRanges: Map<LongValueRange, LongValueRange> = linkedMapOf()
    val throughputRanges: Map<LongValueRange, LongValueRange> = linkedMapOf()
    val rttRanges: Map<LongValueRange, LongValueRange> = linkedMapOf()

    val netSubTypeScores: MutableMap<NetSubType, Int> = linkedMapOf()
    val signalStrengthConfigs: MutableMap<NetType, ArrayList<NQESignalStrengthConfig.Score2SignalStrength>> = linkedMapOf()
}
