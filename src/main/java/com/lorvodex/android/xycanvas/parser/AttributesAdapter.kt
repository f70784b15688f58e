/*
 * Converts between a JSON attribute map and NodeAttributes for Moshi: reading wraps the map in a
 * NodeAttributes, writing returns its attributes map, and a PatchProxy result takes over when the
 * proxy reports the call as supported.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.robust.PatchProxy

class AttributesAdapter {
    @FromJson
    fun fromJson(attributesMap: Map<String, Any>): NodeAttributes {
        val patchRet = PatchProxy.proxy1Para(attributesMap, this, AttributesAdapter::class.java, 80069)
        if (patchRet.isSupported) {
            return patchRet.result as NodeAttributes
        }
        // The map is passed to NodeAttributes as it is.
        return NodeAttributes(attributesMap)
    }

    @ToJson
    fun toJson(nodeAttributes: NodeAttributes): Map<String, Any> {
        val patchRet = PatchProxy.proxy1Para(nodeAttributes, this, AttributesAdapter::class.java, 80070)
        if (patchRet.isSupported) {
            return patchRet.result as Map<String, Any>
        }
        // The cast assumes the stored attributes have String keys and non-null values.
        return nodeAttributes.attributes as Map<String, Any>
    }
}
