package com.lorvodex.smarttracking.business.monitor

/**
 * 监控埋点数据类型
 */
object BizType
