/*
 * Kinds of hybrid container, either WebView or React pages and views; DEFAULT marks an unknown
 * kind.
 */
package com.lorvodex.rn.tracker

enum class HybridContainerType {

    /**
     * webview加载的native页面
     */
    XHS_WEBVIEW_PAGE,

    /**
     * webview加载的外链
     */
    XHS_EXT_WEBVIEW_PAGE,

    /**
     * native页面里面的webview
     */
    XHS_WEBVIEW_VIEW,

    /**
     * REACT加载的native页面
     */
    XHS_RN_PAGE,

    /**
     * React加载的非阻塞模式页面
     */
    XHS_RN_NON_BLOCK_VIEW,

    /**
     * 未知的类型
     */
    DEFAULT

}
