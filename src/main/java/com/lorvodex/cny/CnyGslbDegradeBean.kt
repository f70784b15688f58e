package com.lorvodex.cny

import java.util.HashMap

/**
 * gslb 降级配置
 */
data class CnyGslbDegradeBean(
        val domain: String = "",          // 域名
        val discardLevel: Int = -1,
        val discardPathMap: Map<String, Int> = HashMap()
)
