/*
 * Declares a component that keeps a data list and an optional DslDelayCreateChildWrapper. It
 * supplies a default initChildCreator that builds that wrapper from a template, render data, item
 * and index aliases, a layout index and a raw child map.
 */
package com.lorvodex.android.xycanvas.kitt.component

import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.robust.PatchProxy

interface IDelayCreateChild {

    var dataList: List<Any>

    /**
     * initChildCreator overwrites this with a fresh wrapper on each call, so any earlier wrapper
     * and the settings it held are dropped.
     */
    var createChildWrapper: DslDelayCreateChildWrapper?

    fun initChildCreator(
        dataList: List<Any>,
        childRawMap: Map<String, Any>,
        templateInfo: TemplateInfo,
        renderData: Any?,
        itemAlias: String,
        indexAlias: String,
        layoutIndex: Long
    ) {
        // The default body is compiled into the DefaultImpls class, which Kotlin code can only reach by name
        if (PatchProxy.proxyVoid(
                arrayOf(this, dataList, childRawMap, templateInfo, renderData, itemAlias, indexAlias, layoutIndex),
                null,
                Class.forName("com.lorvodex.android.xycanvas.kitt.component.IDelayCreateChild\$DefaultImpls"),
                76472
            )
        ) {
            // When PatchProxy handles the call, no wrapper is built and createChildWrapper keeps
            // its previous value.
            return
        }
        createChildWrapper = DslDelayCreateChildWrapper().apply {
            this.itemAlias = itemAlias
            this.indexAlias = indexAlias
            this.templateInfo = templateInfo
            this.renderData = renderData
            this.layoutIndex = layoutIndex
            this.childRawMap = childRawMap
        }
    }
}
