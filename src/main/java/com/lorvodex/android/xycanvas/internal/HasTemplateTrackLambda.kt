/*
 * Sends a resource-state event for a template name: 1 if it exists, else 0, plus its url and
 * version, both empty when the entity is null.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.monitor.ApmTracker
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.TemplateEntity

class HasTemplateTrackLambda(private val exists: Boolean, private val templateEntity: TemplateEntity?, private val name: String) : () -> Unit {
    override fun invoke() {
        try {
            ApmTracker.getTracker("resourceState")?.resourceStateTrack(name, if (exists) 1 else 0, templateEntity?.url.orEmpty(), templateEntity?.version.orEmpty())
        } catch (e: Throwable) {
            // Any failure while reporting is swallowed and sent to the render error monitor under
            // code -1057.
            DslRenderErrorMonitor.track(-1057, "hasTemplate track异常：msg=" + e.message, e)
        }
    }
}
