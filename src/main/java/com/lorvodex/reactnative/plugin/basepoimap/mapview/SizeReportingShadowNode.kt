/*
 * A layout shadow node that, on each extra-update pass, sends its computed layout width and height
 * to the UI thread as extra data for its own view tag.
 */
package com.lorvodex.reactnative.plugin.basepoimap.mapview

import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.UIViewOperationQueue
import com.lorvodex.robust.PatchProxy

import java.util.HashMap

open class SizeReportingShadowNode : LayoutShadowNode() {
    override fun onCollectExtraUpdates(uiViewOperationQueue: UIViewOperationQueue) {
        if (PatchProxy.proxyVoid1Para(uiViewOperationQueue, this, SizeReportingShadowNode::class.java, 874)) return
        super.onCollectExtraUpdates(uiViewOperationQueue)
        val data = HashMap<String?, Any?>()
        data["width"] = layoutWidth
        data["height"] = layoutHeight
        // The map has the keys "width" and "height" and reaches the view manager's
        // updateExtraData.
        uiViewOperationQueue.enqueueUpdateExtraData(reactTag, data)
    }
}
