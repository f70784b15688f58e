/*
 * Sets the content container's bottom padding from each boolean the share mode emits: true clears
 * it to zero, and false restores the page's navigation bar inset.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.qualenex.diandian.databinding.NordaDorSubscriptionDetailViewPageBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that updates the bottom padding for each boolean emitted by the share mode.
 */
internal class NavigationBarInsetCollector(
    private val binding: NordaDorSubscriptionDetailViewPageBinding,
    private val page: NordaDorSubscriptionDetailViewPage
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateBottomPadding(value)
    }

    private fun updateBottomPadding(needUpdateByLoading: Boolean) {
        // For example, with an inset of 48, false gives a bottom padding of 48 and true gives 0.
        val bottomPadding = if (needUpdateByLoading) 0 else NordaDorSubscriptionDetailViewPage.getNavBarInset(page)
        // Left, top and right padding are reset to 0 on every emission.
        binding.contentContainer.setPadding(0, 0, 0, bottomPadding)
    }
}
