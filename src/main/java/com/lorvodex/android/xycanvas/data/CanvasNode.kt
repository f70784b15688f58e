/*
 * CanvasNode is a tree node of a canvas description, read from JSON by a Moshi-generated adapter,
 * with layout, attributes, animation, event and track maps, and child nodes. The two comparison
 * methods check this node against another node: the prune check compares nid, type, and the JSON
 * text of attributes and layout, while the diff check compares nid, type and child count. The
 * visibility helpers read the "visibility" attribute, and toDetailString adds the serialized
 * attributes to the short toString text.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Every constructor parameter except type has a default, so JSON without "type" cannot be read
 * into a node, while any other key may be left out.
 */
@JsonClass(generateAdapter = true)
class CanvasNode(
        @Json(name = "id")
        val id: String = "",

        @Json(name = "type")
        val type: String,

        @Json(name = "tag")
        val tag: String = "",

        @Json(name = "layout")
        val layout: Layout = Layout(),

        @Json(name = "attributes")
        val attributes: NodeAttributes = NodeAttributes(mapOf()),

        @Json(name = "animation")
        val animation: Animation = Animation(),

        @Json(name = "event")
        val event: Map<EventType, Action> = mapOf(),

        @Json(name = "track")
        val track: Map<EventType, Any> = mapOf(),

        @Json(name = "children")
        val children: List<CanvasNode> = listOf(),

        @Json(name = "nid")
        val nid: String = "",

        @Json(name = "dyattrs")
        val dyAttrs: Map<String, Any> = mapOf(),
) {

    // Throws CanvasException when nid, type, attributes or layout differ
    fun compareNodeInPrune(other: Any?): Boolean {
        // A null or non-CanvasNode argument returns false, and the same instance returns true; a
        // mismatch between two real nodes throws instead of returning false.
        val diffNode = other as? CanvasNode ?: return false
        if (this === diffNode) return true
        if (nid != diffNode.nid) throw CanvasException("nid=$nid != diffNode.nid=${diffNode.nid}")
        if (type != diffNode.type) throw CanvasException("type=$type != diffNode.type=${diffNode.type}")
        val moshi = XYCanvas.get().moshi
        moshi.let {
            // Attributes and layout are compared by the JSON text from the shared Moshi instance,
            // so two values match exactly when the adapter writes the same string.
            val adapter = it.adapter(NodeAttributes::class.java)
            val json = adapter.toJson(attributes)
            val json2 = adapter.toJson(diffNode.attributes)
            if (json != json2) throw CanvasException("attr=$json != diffNode.attr=$json2")
        }
        moshi.let {
            val adapter = it.adapter(Layout::class.java)
            val json = adapter.toJson(layout)
            val json2 = adapter.toJson(diffNode.layout)
            if (json != json2) throw CanvasException("children.layout=$json != diffNode.layout=$json2")
        }
        return true
    }

    fun compareNodeIndiff(other: Any?): Boolean {
        val diffNode = other as? CanvasNode ?: return false
        if (this === diffNode) return true
        if (nid != diffNode.nid) throw CanvasException("nid=$nid != diffNode.nid=${diffNode.nid}")
        if (type != diffNode.type) throw CanvasException("type=$type != diffNode.type=${diffNode.type}")
        // Only the number of children is checked here; the children themselves are not compared.
        if (children.size != diffNode.children.size) throw CanvasException("children.size=${children.size} != diffNode.children.size=${diffNode.children.size}")
        return true
    }

    fun isHidden(): Boolean {
        // A node with no "visibility" key counts as visible and not hidden; any other stored value
        // makes both isHidden and isVisible return false.
        return ViewVisibility.HIDDEN.value ==
                (attributes.attributes["visibility"] ?: ViewVisibility.VISIBLE.value)
    }

    fun isVisible(): Boolean {
        return ViewVisibility.VISIBLE.value ==
                (attributes.attributes["visibility"] ?: ViewVisibility.VISIBLE.value)
    }

    @TryCatchReviewed
    fun toDetailString(): String {
        val str = StringBuilder(toString())
        try {
            // This builds the Map<String, Any> type that Moshi needs to look up an adapter for the
            // raw attribute map.
            val mapType = Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Any::class.java
            )
            str.append(" attrs=" + XYCanvas.get().moshi.adapter<Map<String, Any?>>(mapType).toJson(attributes.attributes))
        } catch (e: AssertionError) {
            Logger.logError("CanvasNode", e) { "toDetailString AssertionError error" }
        } catch (e: Throwable) {
            Logger.logError("CanvasNode", e) { "toDetailString attributes error" }
        }
        return str.toString()
    }

    override fun toString(): String {
        return "type=$type nid=$nid tag=$tag id=$id"
    }
}
