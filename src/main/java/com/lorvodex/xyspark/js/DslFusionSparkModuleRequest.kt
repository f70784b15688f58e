package com.lorvodex.xyspark.js

import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleMapData
import com.lorvodex.xyspark.data.XYSparkMethodParams
import com.lorvodex.xyspark.utils.XYSparkRequest
import com.lorvodex.xyspark.utils.defaultLog
import com.lorvodex.xyspark.utils.toMap

/**
 * Forwards a JS request to XYSparkRequest.requestFromJS, passing the router type as the domain and
 * the arguments' nested "params" object as a map. A null result becomes an empty map. The call is
 * logged, and the JS callback then receives the map with a null error.
 */
internal suspend fun requestStub(
    routerType: String,
    method: String,
    apiPath: String,
    args: XYSparkMethodParams,
    callback: DslJsCallback
) {
    val params = XYSparkRequest.requestFromJS(
        domain = routerType,
        method = method,
        path = apiPath,
        params = args.params.optJSONObject("params").toMap()
    ) ?: emptyMap()

    defaultLog.logWarnDefaultTag(
        "[SparkModule] request stub: path=$apiPath method=$method router=$routerType"
    )

    callback.invoke(DslModuleMapData(params), null)
}
