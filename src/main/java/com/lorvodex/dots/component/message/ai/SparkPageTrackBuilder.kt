/*
 * Stateless tracker callback that marks the page section of a tracking event as the spark page
 * instance.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker.TrackerModel

internal object SparkPageTrackBuilder : (TrackerModel.Page.Builder) -> Unit {
    override fun invoke(builder: TrackerModel.Page.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, SparkPageTrackBuilder::class.java, 69943)) {
            return
        }
        // A single object serves every caller, since nothing varies.
        builder.setPageInstance(TrackerModel.PageInstance.SPARK_PAGE)
    }
}
