package com.lorvodex.scalpel.power

/**
 * 每个系统的主要模块的电量使用占比
 */
data class PowerUsageDetail(
    var audio: Double = 0.0,
    var bluetooth: Double = 0.0,
    var camera: Double = 0.0,
    var cpu: Double = 0.0,
    var display: Double = 0.0,
    var gnss: Double = 0.0,
    var modem: Double = 0.0,
    var sensor: Double = 0.0,
    var wifi: Double = 0.0,
    var gpu: Double = 0.0,
    var others: Double = 0.0
)
