package com.lorvodex.rn.spi.manager

import android.content.Context

interface IXYReactBundleManager {

    fun getBundleName(path: String?): String?

    fun isBundleDownloaded(bundleName: String): Boolean

    /**
     * fromHybrid defaults to null, so callers may omit the context.
     */
    fun bundleHasInit(bundleName: String, fromHybrid: Context? = null): Boolean

    fun getMainJsBundlePath(bundleName: String, fromHybrid: Context? = null): String

    fun getBundleVersion(bundleName: String?): String?

    /** The bundle type as the route named it; bundle managers that keep no alias give it back as it is. */
    fun getRawBundleType(bundleType: String?): String? = bundleType

}
