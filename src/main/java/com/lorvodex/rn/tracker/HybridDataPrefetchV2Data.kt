/*
 * Holds one prefetched API call's match rules, full path, HTTP status, start and end times, total
 * duration, error text and usage status, and reports them as a measurement named
 * hybridDataPrefetchV2.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep
import com.lorvodex.rn.tracker.model.ApmMeasurement

@Keep
data class HybridDataPrefetchV2Data(
    // 版本
    var version: Int? = 1,
    // 页面匹配规则
    var routeMatchRule: String? = "",
    // 单个API匹配规则
    var apiMatchRule: String? = "",
    //API全路径
    var apiFullPath: String? = "",
    // API http状态码
    var httpStatus: Int? = 0,
    // api请求开始时间
    var apiStartTime: Long? = 0,
    // api请求结束时间
    var apiEndTime: Long? = 0,
    // api整体耗时
    var usedTime: Long? = 0,
    // 错误信息
    var errMsg: String? = "",
    // 当前预拉数据使用情况
    var usedStatus: Int? = 0
) : ApmMeasurement {
    /**
     * The name is a constant, so every instance reports under the same measurement whatever its
     * field values.
     */
    override fun getMeasurementName(): String =
        "hybridDataPrefetchV2"
}
