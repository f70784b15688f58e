package com.lorvodex.dot_agent_page.subscription.detail.page

import com.qualenex.diandian.databinding.NordaDorSubscriptionDetailViewPageBinding
import com.lorvodex.dots.share.DotsShareMode

/**
 * Job to collect mode loading state and update UI padding based on it
 */
internal class NavigationBarInsetJob(
    private val mode: DotsShareMode,
    private val binding: NordaDorSubscriptionDetailViewPageBinding,
    private val page: NordaDorSubscriptionDetailViewPage
) {

    /**
     * Suspends as long as mode.loading keeps emitting; each value reapplies the content
     * container's bottom padding.
     */
    suspend fun run() {
        mode.loading.collect(NavigationBarInsetCollector(binding, page))
    }
}
