/*
 * Asks the engine to build a node for the model inside root, with the track delegate as the
 * callback, and returns whatever createNode returns. When the first callback fires, the node's
 * root view gets an id set from methodName. Errors are only logged, with their code and message.
 */
package com.lorvodex.xyspark.js

import android.app.Activity
import android.widget.FrameLayout
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.utils.defaultLog
import com.lorvodex.xyspark.utils.setViewId

internal suspend fun createViewAsyncNode(
    engine: XYSparkEngine,
    activity: Activity,
    root: FrameLayout,
    xySparkParam: XYSparkItemModel,
    xySparkTrackDelegate: DslFusionSparkTrackDelegate,
    methodName: String,
): XYSparkNode? {
    return engine.createNode(
        context = activity,
        group = root,
        model = xySparkParam,
        callback = xySparkTrackDelegate,
        firstCallback = { node ->
            node.getRootViewOrNull()?.setViewId(methodName)
        },
        errorCallback = { code, msg ->
            defaultLog.logDefaultTagError("[SparkModule] createViewAsync failed: code=$code msg=$msg")
        }
    )
}
