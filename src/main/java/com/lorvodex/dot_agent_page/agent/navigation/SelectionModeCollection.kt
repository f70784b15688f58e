/*
 * Drives the navigation bar from a selection mode's active flag. It suspends while
 * selectionActiveFlow emits and hands each Boolean to a SelectionModeCollector.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.qualenex.diandian.databinding.NordaDorPageNavigationBarTerpsiBinding
import com.lorvodex.dots.share.DotsSelectionMode

internal suspend fun DotsSelectionMode.collectSelectionMode(
    element: NordaDorNavigationBarElement,
    binding: NordaDorPageNavigationBarTerpsiBinding,
) {
    selectionActiveFlow.collect(SelectionModeCollector(element, binding))
}
