/*
 * Declares preloading of a module's resources from ids, versions and a string map, and clearing
 * them again by id and optional path.
 */
package com.lorvodex.rn.bridge.prerequest

import java.util.HashMap

interface IXYReactNativeResourceManager {
    fun preloadResource(
        ucid: String?,
        cidVersion: String?,
        moduleName: String?,
        moduleVersion: String?,
        map: HashMap<String, String>,
        maybePath: Boolean
    )

    fun clearResource(ucid: String, path: String?)
}
