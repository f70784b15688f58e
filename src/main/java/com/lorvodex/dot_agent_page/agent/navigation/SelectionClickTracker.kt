/*
 * Stateless singleton that marks a tracker event builder as a click with point id 101806 and track
 * type 0. Applying it again only rewrites the same three fields.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker.TrackerModel

object SelectionClickTracker : (TrackerModel.Event.Builder) -> Unit {
    override fun invoke(builder: TrackerModel.Event.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, SelectionClickTracker::class.java, 81654)) return
        builder.setAction(TrackerModel.NormalizedAction.click)
        builder.setPointId(101806)
        builder.setTrackType(0)
    }
}
