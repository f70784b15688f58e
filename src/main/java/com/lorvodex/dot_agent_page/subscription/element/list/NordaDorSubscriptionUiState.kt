/*
 * Combines the two tab states with the selected status and decides which tab is in effect. Until
 * hasItems holds, effectiveStatus falls back to ACTIVE whatever was selected. withTabsShown
 * latches hasShownTabs once both tabs have items, so a selection still takes effect if one tab
 * later empties.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

data class NordaDorSubscriptionUiState(
    val selectedStatus: Int = NordaDorSubscriptionStatus.ACTIVE,
    val active: NordaDorSubscriptionTabState = NordaDorSubscriptionTabState(NordaDorSubscriptionStatus.ACTIVE),
    val expired: NordaDorSubscriptionTabState = NordaDorSubscriptionTabState(NordaDorSubscriptionStatus.EXPIRED),
    val hasShownTabs: Boolean = false,
    val version: Int = 0,
) {
    // 两个 Tab 都有数据，或已展示过 Tab 且任一 Tab 有数据。
    val hasItems: Boolean
        get() = active.items.isNotEmpty() && expired.items.isNotEmpty() ||
            (hasShownTabs && (active.items.isNotEmpty() || expired.items.isNotEmpty()))

    /**
     * Example: with EXPIRED selected, 3 active items, no expired items and hasShownTabs false,
     * hasItems is false, so ACTIVE is used.
     */
    val effectiveStatus: Int
        get() = if (hasItems) selectedStatus else NordaDorSubscriptionStatus.ACTIVE

    val currentTab: NordaDorSubscriptionTabState
        get() = when (effectiveStatus) {
            NordaDorSubscriptionStatus.ACTIVE -> active
            else -> expired
        }

    val isAnyRefreshing: Boolean
        get() = active.isRefreshing || expired.isRefreshing

    /**
     * Nothing here sets the flag back to false, and the method returns this unchanged when the
     * flag would not change.
     */
    fun withTabsShown(): NordaDorSubscriptionUiState {
        val shouldShowTabs = hasShownTabs || active.items.isNotEmpty() && expired.items.isNotEmpty()
        return if (hasShownTabs == shouldShowTabs) {
            this
        } else {
            copy(hasShownTabs = shouldShowTabs)
        }
    }
}
