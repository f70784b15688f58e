/*
 * Runs in React Native's layout pass. After the base extra updates, the computed width and height
 * go to the native view with this reactTag and arrive through its manager's updateExtraData.
 */
package com.lorvodex.xymap.rn_components.rnmap.custom

import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.UIViewOperationQueue

// 自定义阴影节点：布局后把宽高作为 extra data 下发给原生 View
class SizeReportingShadowNode : LayoutShadowNode() {
    override fun onCollectExtraUpdates(uiViewOperationQueue: UIViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue)
        val props: MutableMap<String, Any> = HashMap()
        props["width"] = this.layoutWidth
        props["height"] = this.layoutHeight
        uiViewOperationQueue.enqueueUpdateExtraData(this.reactTag, props)
    }
}
