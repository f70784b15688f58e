/*
 * Holds engine-wide settings: fixed bundle name lists, config-center values read with defaults,
 * and host permissions (empty when there is no host proxy), all computed when the object is first
 * accessed.
 */
package com.lorvodex.xhsreactnative.engine

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueNotNull
import com.lorvodex.rn.common.provider.AppProviderManager

object XhsRNConstant {
    val preloadBundles = arrayListOf(
            "hammer-app"
    )
    val warmUpBundles = arrayListOf(
            "hammer-app"
    )
    val destroyTimeoutSeconds = defaultCenter.getValueNotNull("andr_instance_destroy_timeout", 120)
    /**
     * The configured seconds, 120 by default, are turned into a Long in milliseconds, so 120
     * becomes 120000.
     */
    val destroyTimeoutMillis = destroyTimeoutSeconds * 1000L
    val lancerBundles = arrayListOf("lancer", "lancer-slim")
    val hostBundles = run {
        val hostProxy = AppProviderManager.getInstance().hostProxy
        hostProxy?.permissions ?: emptyList()
    }

    val warmUpWhitelist = defaultCenter.getValueNotNull("andr_business_warm_up_whitelist", arrayListOf<String>())
}
