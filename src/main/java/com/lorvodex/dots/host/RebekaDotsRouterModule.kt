/*
 * Routes DOTS navigation in the host app: openLink and openDeepLink each hand the caller's context
 * and link string to the matching MainService method and return nothing.
 */
package com.lorvodex.dots.host

import android.content.Context
import android.os.Bundle
import com.lorvodex.dots.api.DotsRouterModule
import com.qualenex.diandian.MainService

/**
 * Rebeka 宿主路由能力
 * 链接交给 MainService；它不收 params 和 requestCode，二者不往下传。
 */
object RebekaDotsRouterModule : DotsRouterModule {

    override fun openLink(context: Context, link: String) {
        MainService.openLink(context, link)
    }

    override fun openDeepLink(context: Context, link: String, params: Bundle, requestCode: Int?) {
        MainService.openDeepLink(context, link)
    }
}
