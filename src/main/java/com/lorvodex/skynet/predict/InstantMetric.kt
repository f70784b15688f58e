/*
 * Holds device and network readings taken when a call starts, with -1 or -1.0 marking generic
 * values not yet read; toString prints all of them for debugging.
 */
package com.lorvodex.skynet.predict

/**
 * 瞬时指标，即开始接口调用的那一刻
 */
class InstantMetric {
    /**
     * startTs stays -1L until the call start time is written.
     */
    var startTs: Long = -1L
    var netType: Int = -1 //网络类型
    var netSubType: Int = -1
    var appState: Int = -1 //APP前后台状态
    var memoryUseRate: Double = -1.0 // 内存占用率
    var disUseRate: Double = -1.0 // 磁盘占用率
    var powerMode: Int = -1 // 省电模式
    var cpuAppUseRate: Double = -1.0  //APP CPU使用率
    var cpuSystemUseRate: Double = -1.0  //总CPU使用率
    var signalStrengthLevel: Int = -1  // 信号强度 level
    var signalStrengthAllLevel: Int = -1
    /**
     * Radio readings default to Int.MAX_VALUE, the marker Android's CellInfo API uses for
     * unavailable values, because these readings are often negative (for example an LTE RSRP of
     * -95 dBm), so -1 could be a real value.
     */
    var nrCsiRsrp = Int.MAX_VALUE
    var nrCsiRsrq = Int.MAX_VALUE
    var nrCsiSinr = Int.MAX_VALUE
    var nrSsRsrp = Int.MAX_VALUE
    var nrSsRsrq = Int.MAX_VALUE
    var nrSsSinr = Int.MAX_VALUE
    var lteRssi = Int.MAX_VALUE
    var lteRsrp = Int.MAX_VALUE
    var lteRsrq = Int.MAX_VALUE
    var lteSinr = Int.MAX_VALUE
    var lteCqi = Int.MAX_VALUE

    /**
     * Radio fields are printed under snake_case keys such as lte_rsrp, unlike their camelCase
     * property names.
     */
    override fun toString(): String {
        return "InstantMetric(" +
                "startTs=$startTs, " +
                "netType=$netType, " +
                "netSubType=$netSubType, " +
                "appState=$appState, " +
                "memoryUseRate=$memoryUseRate, " +
                "disUseRate=$disUseRate, " +
                "powerMode=$powerMode, " +
                "cpuAppUseRate=$cpuAppUseRate, " +
                "cpuSystemUseRate=$cpuSystemUseRate, " +
                "signalStrengthLevel=$signalStrengthLevel, " +
                "signalStrengthAllLevel=$signalStrengthAllLevel, " +
                "nr_csi_rsrp=$nrCsiRsrp, " +
                "nr_csi_rsrq=$nrCsiRsrq, " +
                "nr_csi_sinr=$nrCsiSinr, " +
                "nr_ss_rsrp=$nrSsRsrp, " +
                "nr_ss_rsrq=$nrSsRsrq, " +
                "nr_ss_sinr=$nrSsSinr, " +
                "lte_rssi=$lteRssi, " +
                "lte_rsrp=$lteRsrp, " +
                "lte_rsrq=$lteRsrq, " +
                "lte_sinr=$lteSinr, " +
                "lte_cqi=$lteCqi)"
    }

}
