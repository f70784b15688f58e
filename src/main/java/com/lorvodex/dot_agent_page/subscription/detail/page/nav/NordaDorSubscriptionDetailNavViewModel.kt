/*
 * Supplies a fresh navigation event on each createEvent call, and its empty initialize and dispose
 * leave it holding no state.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.nav

import com.lorvodex.base.terpsi.IViewModel

/**
 * 订阅详情页导航 ViewModel（空实现）。
 */
class NordaDorSubscriptionDetailNavViewModel :
    IViewModel<String, NordaDorSubscriptionDetailNavEvent>() {

    override fun initialize() = Unit

    override fun dispose() = Unit

    override fun createEvent(): NordaDorSubscriptionDetailNavEvent =
        NordaDorSubscriptionDetailNavEvent()
}
