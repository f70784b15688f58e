/*
 * Holds one cached template, keyed by id and version, plus values that are set after construction:
 * parser type, optional boolean flags, parse info, DSL JSON, package, tracking map and animation.
 * The mutable fields are @Volatile, so a write from one thread is visible to reads on other
 * threads.
 */
package com.lorvodex.android.xycanvas.internal.cache

import com.lorvodex.android.xycanimation.parser.AnimWrapper
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType

data class TemplateCacheEntity(
    val templateId: String = "",
    val templateVersion: String = "",
    @Volatile var nodeParserType: NodeParserType? = null,
    @Volatile var bizRenderOpt56: Boolean? = null,
    @Volatile var bizCanvasNodeOpt: Boolean? = null,
    @Volatile var bizScrollListOpt: Boolean? = null,
    @Volatile var bizReusedOpt1112: Boolean? = null,
    @Volatile var templateParseInfo: TemplateParseInfo? = null,
    @Volatile var dslJsonStr: String = "",
    @Volatile var templatePackage: TemplatePackage? = null,
    @Volatile var trackMap: Map<Any, Any>? = null,
    @Volatile var anim: AnimWrapper? = null,
)
