/*
 * Declares a cache of component trees built ahead of time from a business name, template name,
 * factory, data id and data. Trees are later looked up by template and data id with a nullable
 * result, or cleared per template.
 */
package com.lorvodex.android.xycanvas.preload

import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.Template

interface DslCacheProvider {
    fun clearCache(template: Template)

    fun pollComponentTreeCache(
        template: Template,
        dataId: String
    ): ComponentTree<*>?

    fun peekComponentTreeCache(
        template: Template,
        dataId: String
    ): ComponentTree<*>?

    fun preLoadComponentTree(
        bizName: String,
        templateName: String,
        componentFactory: Component.Factory,
        dataId: String,
        data: Any
    )

}
