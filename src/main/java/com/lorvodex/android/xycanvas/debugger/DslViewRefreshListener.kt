package com.lorvodex.android.xycanvas.debugger

import com.lorvodex.android.xycanvas.data.JsonValue

/**
 * sourceTree, trackerJSON and evalJSON may be null, but renderData is always supplied.
 */
interface DslViewRefreshListener {

    /**
     * @param templateName 模板名称
     * @param sourceTree 模板内容
     * @param renderData 渲染数据
     */
    fun onTemplateRefresh(templateName: String, sourceTree: Map<Any, Any?>?, renderData: JsonValue, trackerJSON: Map<Any, Any?>?, evalJSON: Map<Any, Any?>?)
}
