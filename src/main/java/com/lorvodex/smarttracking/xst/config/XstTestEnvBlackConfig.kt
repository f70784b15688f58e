package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * xst 测试环境黑名单 ,拦截规则
 */
@Keep
@RedJsonType
data class XstTestEnvBlackConfig constructor(
    var sampleRates: List<String> = emptyList(),
    var pages: Pages = Pages(),
    var points: Points = Points()
)
