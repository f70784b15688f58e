package com.lorvodex.android.xhscomm.router.page

/**
 * Builds the page instance that a route resolves to, from the route's params and the page class
 * mapped to it. Routers holds the one set through setPageInstanceProvider.
 */
interface PageInstanceCreator {
    fun toPage(params: HashMap<String, String>, pageClass: Class<out Page>?): Page?
}
