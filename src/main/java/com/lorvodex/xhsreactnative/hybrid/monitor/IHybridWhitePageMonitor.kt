/*
 * Declares the callbacks for a hybrid page's start, route changes and destruction, plus a
 * matched-path override.
 */
package com.lorvodex.xhsreactnative.hybrid.monitor

interface IHybridWhitePageMonitor {
    fun startPage(deepLink: String?, matchedPath: String?, bundleType: String?)

    fun onRouteChanged(args: HashMap<String, Any>)

    fun onPageDestroy()

    fun setCustomMatchedPath(path: String?)
}
