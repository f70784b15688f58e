/*
 * Pairs a verification outcome flag with a reason string explaining it.
 */
package com.qualenex.diandian.upgrade

data class GrayUpgradeVerifyResult(
    val success: Boolean,
    val reason: String
)
