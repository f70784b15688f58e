/*
 * Builds a DslTracker for each Template, passing it the Moshi instance, value mapper and both
 * callbacks that this factory holds.
 */
package com.lorvodex.android.xycanvas.track

import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.internal.ValueMapper
import com.lorvodex.android.xycanvas.template.Template

/**
 * 模板Tracker事件协议
 */
class DslTrackerFactory(
    private val valueMapper: ValueMapper,
    private val moshi: Moshi,
    private val globalCallback: DslTrackCallback,
    private val analyticsCallback: DslTrackCallback
) : DslTracker.Factory {
    /**
     * Each call returns a new DslTrackerImpl, and nothing is cached between calls.
     */
    override fun create(template: Template): DslTracker {
        return DslTrackerImpl(template, moshi, valueMapper, globalCallback, analyticsCallback)
    }
}
