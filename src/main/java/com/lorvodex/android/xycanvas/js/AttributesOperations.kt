/*
 * Extension functions that merge one or several values into a component's node attributes, then
 * pass the updated attributes object to updateAttribute so the component can react.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.render.Component

fun Component<*>.setAttribute(
    attributeKey: String,
    value: Any
) {
    // toMutableMap copies the current entries, so the attributes object gets a new map assigned
    // rather than being changed in place.
    val attrs = node.attributes.attributes.toMutableMap()
    attrs[attributeKey] = value
    node.attributes.attributes = attrs
    updateAttribute(node.attributes)
}

fun Component<*>.setAttributeGroup(map: Map<String, Any>) {
    val attrs = node.attributes.attributes.toMutableMap()
    map.keys.forEach {
        map[it]?.apply { attrs[it] = this }
    }
    node.attributes.attributes = attrs
    updateAttribute(node.attributes)
}
