package com.lorvodex.component.router

import com.lorvodex.component.bean.RouterDegradeBean

/**
 * The router degrade strategies of one host.
 */
interface IComponentHostRouterDegrade {
    fun getHost(): String

    fun getRouterDegradeBeans(): List<RouterDegradeBean>
}
