/*
 * Implements the resource manager by forwarding every call to XhsReactPreRequestProvider.
 */
package com.lorvodex.rn.bridge.prerequest

import java.util.HashMap

class XhsReactNativeResourceManager : IXYReactNativeResourceManager {
    /**
     * Parameter names differ from the interface, but values keep their positions, and prefetch
     * arrives as isPreload.
     */
    override fun preloadResource(
        cidName: String?,
        cidVersion: String?,
        moduleName: String?,
        moduleVersion: String?,
        queryMap: HashMap<String, String>,
        prefetch: Boolean
    ) {
        // the parameter after queryMap keeps its default value
        XhsReactPreRequestProvider.prefetch(
            cidName,
            cidVersion,
            moduleName,
            moduleVersion,
            queryMap,
            isPreload = prefetch
        )
    }

    /**
     * The interface's first argument, named ucid there, is passed on in the first position of
     * clearRequestCache.
     */
    override fun clearResource(path: String, tag: String?) {
        XhsReactPreRequestProvider.clearRequestCache(path, tag)
    }
}
