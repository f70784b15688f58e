/*
 * Delivers a direct message to one component of the renderer it wraps. postDirectMsg resolves the
 * target by nid, or else by tag, through one of two lookup paths. It hands the message over only
 * if the target is a DslComponent.
 */
package com.lorvodex.android.xycanvas.kitt.message

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.utils.RenderTreeUtils
import com.lorvodex.utils.annotation.TryCatchReviewed

class DslMessageCenter(val dslRender: DslRendererImpl) {

    @TryCatchReviewed
    fun postDirectMsg(msg: DslDirectMsg) {
        try {
            val tag = msg.tag
            // With neither a tag nor a nid there is nothing to look up, so the message is dropped.
            if (tag.isNullOrEmpty() && msg.nid.isEmpty()) {
                return
            }
            // The flag picks the lookup path, and in both paths a non-empty nid wins over the tag.
            val target = if (DslExpUtils.enableNewFindComponent()) {
                if (msg.nid.isNotEmpty()) {
                    RenderTreeUtils.findComponentByNid(msg.nid, dslRender)
                } else {
                    RenderTreeUtils.findComponentByTag(tag ?: "", dslRender)
                }
            } else {
                if (msg.nid.isNotEmpty()) {
                    dslRender.findComponentByNid(msg.nid)
                } else {
                    dslRender.findComponentByTag(tag ?: "")
                }
            }
            if (target is DslComponent) {
                target.onHandleDirectMsg(msg)
            }
        } catch (e: Throwable) {
            if (XYCanvas.get().isDebug) {
                throw e
            } else {
                val name = dslRender.template.name
                val version = dslRender.template.version
                val errorMsg = "postDirectMsg Error:$name" + "_" + "$version,errorMsg:" + e.message
                DslRenderErrorMonitor.track(name, version, -1025, errorMsg, e)
            }
        }
    }
}
