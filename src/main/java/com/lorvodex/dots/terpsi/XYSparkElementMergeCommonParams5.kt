/*
 * A one-argument callback that, when run, sets the target tracker's share-target builder to the
 * source tracker's current one. It mirrors the message-target version, with a different patch
 * index.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.TrackerBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import red.data.platform.tracker.TrackerModel

class XYSparkElementMergeCommonParams5(private val target: TrackerBuilder, private val source: TrackerBuilder) : Lambda<Unit>(1), Function1<TrackerModel.ShareTarget.Builder, Unit> {
    override fun invoke(builder: TrackerModel.ShareTarget.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, XYSparkElementMergeCommonParams5::class.java, 24045)) {
            return
        }
        // This runs only when PatchProxy declined the call. The target's previous share-target
        // builder is overwritten, not merged.
        target.shareTargetBuilder = source.shareTargetBuilder
    }
}
