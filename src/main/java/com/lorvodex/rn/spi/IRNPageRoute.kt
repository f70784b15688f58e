/*
 * Exposes a page's route name and URL and lets callers set the route.
 */
package com.lorvodex.rn.spi

/**
 * RN页面路由相关
 */
interface IRNPageRoute {
    /**
     * 获取页面路由名称
     */
    fun getPageName(): String

    /**
     * 获取页面路由URL
     */
    fun getPageUrl(): String

    fun setRoute(route: String)
}
