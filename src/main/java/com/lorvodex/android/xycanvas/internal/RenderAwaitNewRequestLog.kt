/*
 * Builds the request log line for renderAwaitNew on demand; it reports only whether the data is a
 * Gson JsonObject, never the data's content.
 */
package com.lorvodex.android.xycanvas.internal

import com.google.gson.JsonObject

internal class RenderAwaitNewRequestLog(
    private val renderer: DslRendererImpl,
    private val dataId: String,
    private val data: Any?
) : Function0<String> {
    
    override fun invoke(): String {
        // data_is_json_object prints false for null data, because an is check fails on null.
        return "==========>${renderer.template.name}_${renderer.template.version}_${dataId} renderAwaitNewr=${renderer} rendering data_is_json_object=${data is JsonObject} <======"
    }
}
