/*
 * Builds, when invoked, a log line naming the renderer, template and dataId, plus whether the data
 * is a Gson JsonObject or some other type.
 */
package com.lorvodex.android.xycanvas.internal

import com.google.gson.JsonObject

/**
* renderWithDiffNew 开始 diff 渲染
*/
internal class RenderWithDiffNewDataMessage(
    private val renderer: DslRendererImpl,
    private val dataId: String,
    private val data: Any,
) : () -> String {

    override fun invoke(): String {
        return "renderWithDiffNew=" + renderer + " CanvasNodeOpt diff渲染｜" +
            renderer.template.name +
            " dataId=" + dataId + " data_is_json_object=" + (data is JsonObject)
    }
}
