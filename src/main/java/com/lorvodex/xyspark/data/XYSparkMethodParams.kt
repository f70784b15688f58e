/*
 * Argument bundle for a JS-callable method. It hands the context and card to DslMethodBaseParam
 * and adds the call's JSON params and an optional callback.
 */
package com.lorvodex.xyspark.data

import androidx.annotation.Keep
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslMethodBaseParam
import org.json.JSONObject

@Keep
class XYSparkMethodParams(
    dslContext: DslJSContext, jsCard: DslJSTemplateCard,
    val params: JSONObject,
    val callback: DslJsCallback?
) : DslMethodBaseParam(dslContext, jsCard)
