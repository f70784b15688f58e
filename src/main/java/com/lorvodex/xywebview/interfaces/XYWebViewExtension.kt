/*
 * Global access point to an optional factory that supplies config flags, experiment values,
 * bridges, a resource manager, a data-free name and a host list. With no factory set, lookups give
 * their default or null.
 */
package com.lorvodex.xywebview.interfaces

object XYWebViewExtension {

    var xyWebViewExtensionFactory: XYWebViewExtensionFactory? = null

    fun getConfig(key: String, defaultValue: Boolean = false): Boolean {
        return xyWebViewExtensionFactory?.getXYConfig(key, defaultValue) ?: defaultValue
    }

    fun getExp(key: String, defaultValue: Int = 0): Int {
        // defaultValue is not passed to getXYExp; it is returned only when the factory is missing
        // or gives null.
        return xyWebViewExtensionFactory?.getXYExp(key) ?: defaultValue
    }

    fun getWebViewBridgeV3(): IXYWebViewBridge {
        // Falls back to a plain IXYWebViewBridge, so callers never get null.
        return xyWebViewExtensionFactory?.createXyWebViewV3Bridge() ?: IXYWebViewBridge()
    }

    fun getWebViewBridgeV2(): IXYWebViewBridge {
        return xyWebViewExtensionFactory?.createXyWebViewV2Bridge() ?: IXYWebViewBridge()
    }

    fun getWebViewResourceManager(): XYWebViewResourceManager? {
        return xyWebViewExtensionFactory?.createXYWebViewResourceManager()
    }

    fun getDataFreeName():String? {
        return xyWebViewExtensionFactory?.createXYDataFreeName()
    }

    fun getHostWhiteList(): List<String>? {
        return xyWebViewExtensionFactory?.createXYHostWhiteList()
    }

}
