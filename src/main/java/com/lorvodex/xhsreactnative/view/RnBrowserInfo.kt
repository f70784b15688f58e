package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

/**
 * 浏览器属性
 *
 * @property matchedPath 匹配到路由的路径
 * @property route 整个链接路径
 */
@Keep
internal data class RnBrowserInfo(
    val matchedPath: String,
    val route: String
)
