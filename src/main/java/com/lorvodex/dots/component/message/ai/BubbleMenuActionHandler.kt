/*
 * Records a click on a bubble menu item by passing the chosen action, with the message track info
 * captured at construction, to the page's bubble menu tracker.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.component.track.MessageTrackInfo
import com.lorvodex.robust.PatchProxy

internal class BubbleMenuActionHandler(
    private val page: DotsAIMessagePage,
    private val info: MessageTrackInfo
) : (DotsBubbleMenuAction) -> Unit {
    override fun invoke(action: DotsBubbleMenuAction) {
        // When PatchProxy takes the call, the click is not tracked here.
        if (PatchProxy.proxyVoid1Para(action, this, BubbleMenuActionHandler::class.java, 70161)) {
            return
        }
        DotsAIMessagePage.getBubbleMenuTracker(page).trackBubbleMenuClick(info, action)
    }
}
