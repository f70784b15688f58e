/*
 * Shared rule with id quick-response-rule and default settings; first companion access schedules
 * its updates.
 */
package com.lorvodex.net.nqev2.core

/**
 * 快响应窗口策略
 */
class QuickResponseAllAroundRule:NQEAllAroundScoreRule(ruleID = "quick-response-rule") {
    companion object{
         val quickResponseRule = QuickResponseAllAroundRule()
    }
}
