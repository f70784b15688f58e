/*
 * Fills a tracker event builder with the click action, point id 101896 and track type 1. If
 * PatchProxy.proxyVoid1Para returns true, invoke returns and leaves the builder unchanged.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

import com.lorvodex.robust.PatchProxy

import red.data.platform.tracker.TrackerModel

/**
 * @suppress
 */
internal object SuggestWordClickEventLambda :
    Function1<TrackerModel.Event.Builder, Unit>{
    override fun invoke(builder: TrackerModel.Event.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this,
                SuggestWordClickEventLambda::class.java, 79558)) {
            return
        }
        builder.setAction(TrackerModel.NormalizedAction.click)
        builder.setPointId(101896)
        builder.setTrackType(1)
    }
}
