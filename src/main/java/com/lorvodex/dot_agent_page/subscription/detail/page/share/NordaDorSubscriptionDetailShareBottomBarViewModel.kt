/*
 * Pairs the bottom-bar event, which has no members, with a view model whose lifecycle hooks do
 * nothing.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.share

import com.lorvodex.base.terpsi.IViewModel

/**
 * 订阅详情页底栏 ViewModel。
 */
class NordaDorSubscriptionDetailShareBottomBarViewModel :
    IViewModel<Unit, NordaDorSubscriptionDetailShareBottomBarEvent>() {

    override fun initialize() {
        // no-op
    }

    override fun dispose() {
        // no-op
    }

    /**
     * A new instance on every call, so no event object is shared.
     */
    override fun createEvent(): NordaDorSubscriptionDetailShareBottomBarEvent {
        return NordaDorSubscriptionDetailShareBottomBarEvent()
    }
}
