/*
 * Tracker callback that writes the bubble type captured at construction into the search target
 * section of a tracking event, using the type's value.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker.TrackerModel

internal class SparkSearchTargetTrackBuilder(private val bubbleType: DotsBubbleType) :
    (TrackerModel.SearchTarget.Builder) -> Unit {
    override fun invoke(builder: TrackerModel.SearchTarget.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, SparkSearchTargetTrackBuilder::class.java, 69948)) {
            return
        }
        builder.setBubbleType(bubbleType.value)
    }
}
