/*
 * Lets the host allow or refuse WebView pre-creation, which XYWebViewPool.preload asks about.
 */
package com.lorvodex.xywebview.cache

interface IWebViewPreloadAgent {
    /**
     * @return 如果返回true，意味着可以预创建WebView
     */
    fun shouldDoWebViewPreload():Boolean
}
