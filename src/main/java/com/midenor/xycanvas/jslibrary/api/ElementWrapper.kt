/*
 * Abstract wrapper around one element, fixed to a type and id at construction, through which JS
 * changes attributes or layout singly or in groups, binds event callbacks and reaches the Android
 * View; the internal constructor keeps subclasses inside this module.
 */
package com.midenor.xycanvas.jslibrary.api

import android.view.View

abstract class ElementWrapper internal constructor(val type: String, val id: String) {
    /**
     * 修改组件
     */
    abstract fun setAttribute(style: String, value: Any)

    /**
     * 修改组件多个属性
     */
    abstract fun setAttributeGroup(attributesGroup: Map<String, Any>)

    /**
     * 修改组件布局属性
     */
    abstract fun setLayout(layoutKey: String, value: Any)

    /**
     * 修改组件多个布局属性
     */
    abstract fun setLayoutGroup(attributesGroup: Map<String, Any>)

    abstract fun bindElementEvent(event: String, callback: CanvasJsCallback)

    abstract fun getAndroidView(): View
}
