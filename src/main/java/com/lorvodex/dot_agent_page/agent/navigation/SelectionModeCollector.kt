/*
 * Switches the navigation bar between its selection, floating and full-screen forms as selection
 * mode turns on and off. It sends an impression event through the element's track helper each time
 * selection turns on.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.qualenex.diandian.databinding.NordaDorPageNavigationBarTerpsiBinding
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

class SelectionModeCollector(
    private val element: NordaDorNavigationBarElement,
    private val binding: NordaDorPageNavigationBarTerpsiBinding,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = handleSelectionMode(value)

    suspend fun handleSelectionMode(enabled: Boolean) {
        if (PatchProxy.proxy2Para(enabled, null, this, SelectionModeCollector::class.java, 81657).isSupported) return
        // Nothing here skips repeated values, so a second true emission switches the bar again and
        // sends another impression.
        if (enabled) {
            element.switchToSelectionNavBarOf(binding)
            element.elementDotsContext.getTrackHelper()
                .commonTrackBuilder()
                .withEvent(SelectionImpressionTracker)
                .sendTrack()
        } else {
            // 退出选择态时，需根据是否允许分享来决定是显示浮悬导航栏还是全屏导航栏
            if (element.pageEnvironment.isShareEnabledByParams) {
                // isShareEnabledByParams is read on each false emission, so a change in the page
                // environment takes effect on the next exit from selection.
                element.showFloatingNavBarOf(binding)
            } else {
                element.showFullScreenNavBarOf(binding)
            }
        }
    }
}
