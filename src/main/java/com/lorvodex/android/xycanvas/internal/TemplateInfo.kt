/*
 * Holds one template's identity, DSL JSON and raw map, plus mutable slots for parsed data and a
 * per-path animation cache. The companion's instance builds it from a Template's name and version,
 * and animations are stored and looked up by path.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanimation.parser.AnimWrapper
import com.lorvodex.android.xycanvas.template.Template
import java.util.concurrent.ConcurrentHashMap

/**
 * @property templateId 模板id, 即模板名称
 * @property templateVersion 模板版本号
 * @property templateDSLJson 模板的DSLJson串
 * @property rawMap 模板的原始字典
 */
class TemplateInfo(
        val templateId: String = "",
        val templateVersion: String = "",
        val templateDSLJson: String = "",
        val rawMap: Map<Any, Any> = emptyMap()
) {
    /**
     * Stays null until a caller assigns it, as does each of the next two maps.
     */
    var astMap: Map<String, Any>? = null
    var langMap: Map<String, Any>? = null
    var trackMap: Map<String, Any>? = null
    /**
     * A ConcurrentHashMap lets puts and gets run from several threads without outside locking.
     */
    var animWrapperMap: ConcurrentHashMap<String, AnimWrapper> = ConcurrentHashMap()
    var templateJs: String = ""

    internal companion object {

        /**
         * 根据模板DSL创建一个[TemplateInfo]
         *
         * @param template 用于解析到模板基本信息
         * @param rawMap 模板的原始字典
         * @param templateDSLJson 模板DSL
         * @return [TemplateInfo]
         */
        fun instance(
                template: Template,
                templateDSLJson: String = "",
                rawMap: Map<Any, Any> = emptyMap()
        ): TemplateInfo = TemplateInfo(template.name, template.version, templateDSLJson, rawMap)
    }

    /**
     * Caching under an existing path replaces the earlier wrapper.
     */
    internal fun cacheAnimWrapper(path: String, animWrapper: AnimWrapper): Unit {
        animWrapperMap[path] = animWrapper
    }

    /**
     * Returns null when no wrapper was cached for this path.
     */
    internal fun getAnimWrapper(path: String): AnimWrapper? = animWrapperMap[path]
}
