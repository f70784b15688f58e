package com.lorvodex.net.nqev2.entities

/**
 * ping 相关信息
 */
data class NQEPingInfo(
    var pingSuccessRate: Double, //Ping 的成功率
    val packetLoss: Double, // Ping 的丢包率
    val avgTTL: Double,
)
