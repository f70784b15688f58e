/*
 * Stateless singleton that marks a tracker event builder as an impression with point id 101805 and
 * track type 2. SelectionModeCollector applies it each time selection mode turns on.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker.TrackerModel

object SelectionImpressionTracker : (TrackerModel.Event.Builder) -> Unit {
    override fun invoke(builder: TrackerModel.Event.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, SelectionImpressionTracker::class.java, 81740)) return
        builder.setAction(TrackerModel.NormalizedAction.impression)
        builder.setPointId(101805)
        builder.setTrackType(2)
    }
}
