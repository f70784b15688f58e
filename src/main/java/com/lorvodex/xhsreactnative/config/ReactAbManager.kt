/*
 * Treats a bundle type as missing when it is null or the bundle manager reports no bundle for it.
 */
package com.lorvodex.xhsreactnative.config

import com.lorvodex.xhsreactnative.resource.ReactBundleManager

class ReactAbManager private constructor() {
    companion object {
        @JvmField
        val instance = ReactAbManager()
    }
    fun isBundleMissing(bundleType: String?): Boolean {
        return bundleType==null || !ReactBundleManager.hasBundle(bundleType)
    }

}
