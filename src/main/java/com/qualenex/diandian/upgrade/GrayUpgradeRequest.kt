/*
 * Holds what an upgrade check sends: parameters, process ABI and cached MD5.
 */
package com.qualenex.diandian.upgrade

data class GrayUpgradeRequest(
    val params: Map<String, String>,
    val cpuAbi: String,
    val cachedMd5: String
)
