/*
 * Holds the report sampling weight and minimum cleaned size required for reporting.
 */
package com.elvatix.diskcache.report

import androidx.annotation.Keep

@Keep
data class DiskCacheApmReportConfig(
    //缓存清理监控上报配置
    var reportRatio: Int,//权重(0~10000),权重设置为1(即万分之一的概率上报)
    var minCleanedSizeInMBForApmReport: Long, //上报所需的清理缓存大小阈值(单位MB)
)
