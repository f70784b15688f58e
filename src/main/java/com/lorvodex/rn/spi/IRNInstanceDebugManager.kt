package com.lorvodex.rn.spi

/**
 * Debug hooks on the RN engine pool (XhsRNInstanceDebugManager).
 */
interface IRNInstanceDebugManager {
    fun markBundleDirty(bundleType: String)

    fun logPoolStatus()

    fun isBundleAvailable(bundleType: String): Boolean

    fun clearInstancePool()
}
