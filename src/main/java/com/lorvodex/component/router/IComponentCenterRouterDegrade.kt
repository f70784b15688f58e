package com.lorvodex.component.router

/**
 * The centre that collects the hosts' router degrade strategies.
 */
interface IComponentCenterRouterDegrade {
    fun registerRouterDegrade(routerDegrade: IComponentHostRouterDegrade)
}
