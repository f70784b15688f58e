/*
 * A render-success listener that logs the template, posts a debug label for the rendered node's
 * root view, and reports true to the element's loading callback. It then runs the optional
 * follow-up callback last.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback

class XYSparkElementRenderDataCallback1(private val templateName: String, private val element: XYSparkElement, private val callback: (() -> Unit)?) : XYSparkRenderSuccessCallback {
    override fun onNodeRendered(node: XYSparkNode, isFullRender: Boolean) {
        if (PatchProxy.proxyVoid2Para(node, isFullRender, this, XYSparkElementRenderDataCallback1::class.java, 24312)) {
            return
        }
        XHSLog.debugAppLog("XYSparkElement", "[lifecycle] renderData onRenderSuccess: templateName=$templateName, isFullRender=$isFullRender")
        XYSparkElement.postDebugLabelOf(element, node.getRootView(), templateName)
        // The loading callback is optional. Without one, only the label and the follow-up happen.
        XYSparkElement.loadingCallbackOf(element)?.invoke(true)
        // A null follow-up is allowed and simply skipped.
        callback?.invoke()
    }
}
