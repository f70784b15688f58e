/*
 * Pairs a rule ID and score with a size; score defaults to -1.0.
 */
package com.lorvodex.net.nqev2.entities

data class NQEAPMInfo(val ruleID: String = "", val score: Double = -1.0, val size: Int)
