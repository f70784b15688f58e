/*
 * Implements the bridge's resource manager by forwarding both calls unchanged to
 * XhsReactPreRequestProvider: preloading starts a prefetch, and clearing drops the cached requests
 * for a path and bundle.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.rn.bridge.prerequest.IXYReactNativeResourceManager
import com.lorvodex.rn.bridge.prerequest.XhsReactPreRequestProvider

class XhsReactNativeResourceManager : IXYReactNativeResourceManager {

    /**
     * 预加载资源
     */
    override fun preloadResource(
        path: String?,
        bundleName: String?,
        urlComponent: String?,
        scheme: String?,
        queryMap: HashMap<String, String>,
        needStore: Boolean
    ) {
        // needStore is passed on as the isPreload flag, and the other arguments, nulls included,
        // pass through as given.
        XhsReactPreRequestProvider.prefetch(
            path,
            bundleName,
            urlComponent,
            scheme,
            queryMap,
            isPreload = needStore
        )
    }

    /**
     * 清理资源缓存
     */
    override fun clearResource(
        path: String,
        bundleName: String?
    ) {
        XhsReactPreRequestProvider.clearRequestCache(path, bundleName)
    }
}
