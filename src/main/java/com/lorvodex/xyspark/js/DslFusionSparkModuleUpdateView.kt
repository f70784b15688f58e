/*
 * Re-renders an existing node with a duplicate of its item model that is tagged with sparkViewId.
 * The holder is cached under that id, and the JS callback receives success, the id and the view's
 * current size. The model must be set on the node before reRender, so that the render uses the
 * tagged data.
 */
package com.lorvodex.xyspark.js

import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleMapData
import com.lorvodex.xyspark.utils.defaultLog

/**
 * 用复制后的数据重新渲染已有节点，更新缓存的 viewHolder，并回调视图尺寸
 */
internal suspend fun updateViewNode(
    viewHolders: MutableMap<String, DslFusionSparkModule.XYSparkViewHolder>,
    viewHolder: DslFusionSparkModule.XYSparkViewHolder,
    methodName: String,
    sparkViewId: String,
    callback: DslJsCallback
) {
    val model = viewHolder.itemModel.duplicate()
    model.data?.addProperty("sparkViewId", sparkViewId)
    viewHolder.node.setSparkItemModel(model)
    viewHolder.node.reRender(fallback = true)
    val newViewHolder = viewHolder.copy(itemModel = model)
    viewHolders[sparkViewId] = newViewHolder

    // Size is read right after reRender. A missing root view reports 0 for both width and height.
    val rootView = viewHolder.node.getRootViewOrNull()
    val params: Map<String, Any> = mapOf(
        "success" to true,
        "viewId" to sparkViewId,
        "width" to (rootView?.width ?: 0),
        "height" to (rootView?.height ?: 0)
    )

    defaultLog.logDebugDefaultTag("[SparkModule] updateView success: $methodName, viewId=$sparkViewId")
    callback.invoke(DslModuleMapData(params), null)
}
