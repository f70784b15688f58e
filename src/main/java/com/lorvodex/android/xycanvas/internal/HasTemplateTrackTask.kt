/*
 * Reports to the resourceState tracker whether a named template exists, and sends any failure to
 * the render error monitor instead of throwing it.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.monitor.ApmTracker
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.TemplateEntity

private class HasTemplateTrackTask(
    private val exists: Boolean,
    private val templateEntity: TemplateEntity?,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        try {
            val tracker = ApmTracker.getTracker("resourceState")
            // A null tracker skips reporting. Existence is sent as 1 or 0, and a null entity gives
            // an empty url and version.
            tracker?.resourceStateTrack(
                name,
                if (exists) 1 else 0,
                templateEntity?.url ?: "",
                templateEntity?.version ?: ""
            )
        } catch (e: Throwable) {
            DslRenderErrorMonitor.track(
                -1057,
                "hasTemplate track异常：msg=${e.message}",
                e
            )
        }
    }
}
