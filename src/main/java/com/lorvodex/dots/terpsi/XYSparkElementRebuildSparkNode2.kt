/*
 * A no-argument failure callback for a spark-node rebuild. If its token still matches the
 * element's render token, it clears the element's spark node, reports false to the loading
 * callback and marks the template's rebuild as failed. A stale token only logs a warning.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class XYSparkElementRebuildSparkNode2(private val token: Long, private val element: XYSparkElement, private val templateName: String) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, XYSparkElementRebuildSparkNode2::class.java, 24292)) {
            return
        }
        if (token != XYSparkElement.renderTokenOf(element)) {
            XHSLog.warnAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode.onFailed ignored (stale token): templateName=$templateName, staleToken=$token, currentToken=${XYSparkElement.renderTokenOf(element)}")
            return
        }
        XHSLog.errorAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode.onFailed: prepareSparkNode failed, templateName=$templateName, token=$token")
        // With no node stored, the next render state cannot match a template name and takes the
        // rebuild path again.
        XYSparkElement.setSparkNode(element, null)
        XYSparkElement.loadingCallbackOf(element)?.invoke(false)
        XYSparkElement.markRebuildFailed(element, templateName)
    }
}
