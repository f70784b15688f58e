/*
 * Ties a selection mode's selected count to the navigation bar title, and suspends for as long as
 * selectedCount keeps emitting.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import android.content.Context
import com.lorvodex.dots.share.DotsSelectionMode

internal suspend fun DotsSelectionMode.collectSelectedCount(
    element: NordaDorNavigationBarElement,
    context: Context,
) {
    selectedCount.collect(SelectedCountCollector(element, context))
}
