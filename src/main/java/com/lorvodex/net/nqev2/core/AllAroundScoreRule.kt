/*
 * Abstract base holding a rule name plus statistics that scoring strategies write back.
 */
package com.lorvodex.net.nqev2.core

/**
 * 全维度指标评分计算规则
 */
abstract class AllAroundScoreRule{
    open val ruleName = ""
    var stdDev = 0.0//标准差
    var sampleCount = 0//采样数
}
