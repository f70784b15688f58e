/*
 * Looks up components in a renderer's component tree by nid or by tag, and turns a component
 * subtree into nested JSON: type, tag, layout, view bounds in dp, children and attributes. That
 * JSON can also be returned as plain maps and lists. Lookups start at the renderer's root
 * component and go depth first, so the first match in traversal order wins. List layouts are
 * walked through getAllChildList, and other trees through children. Serialisation also recurses,
 * but from a list layout it includes only the attached children. All absolute positions are
 * measured against the root component's view.
 */
package com.lorvodex.android.xycanvas.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.Layout
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.list.IDslListLayoutComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 渲染树工具类
 */
object RenderTreeUtils {
    private const val TAG = "RenderTreeUtils"

    /**
     * 根据 nid 获取对应的 View 组件
     * @param nid 组件的唯一标识符
     * @param dslRenderer DSL渲染器实例
     * @return 找到的 View 组件，未找到返回 null
     */
    fun findComponentByNid(nid: String?, dslRenderer: DslRenderer?): Component<View>? {
        // A null or empty nid, or a missing renderer, returns null. A renderer that is not a
        // DslRendererImpl, or that has no root, also gives null through the safe calls.
        if (nid.isNullOrEmpty() || dslRenderer == null) return null
        return (dslRenderer as? DslRendererImpl)?.rootComponent?.let { rootComponent ->
            if (rootComponent.nid == nid) return rootComponent as Component<View>

            // Depth-first search where the first match wins, so when several components share a
            // nid the earliest one in traversal order is returned.
            findComponentByNidInternal(nid, rootComponent)
        }
    }

    /**
     * 根据 tag 获取对应的 View 组件
     * @param tag 组件的 tag
     * @param dslRenderer DSL渲染器实例
     * @return 找到的 View 组件，未找到返回 null
     */
    fun findComponentByTag(tag: String?, dslRenderer: DslRenderer?): Component<View>? {
        if (tag.isNullOrEmpty() || dslRenderer == null) return null
        return (dslRenderer as? DslRendererImpl)?.rootComponent?.let { rootComponent ->
            if (rootComponent is IDslListLayoutComponent) {
                rootComponent.getAllChildList().forEach { childComp ->
                    if (childComp.tag == tag) return childComp as Component<View>
                    findComponentByTagInternal(tag, childComp)?.let { return it }
                }
                // No child matched, so the whole lookup gives null.
                null
            } else {
                // A non-list layout root is searched with the recursive helper. Any other root is
                // handed to the renderer's own findComponentByTag.
                if (rootComponent is DslLayoutComponent) {
                    findComponentByTagInternal(tag, rootComponent)
                } else {
                    (dslRenderer as DslRendererImpl).findComponentByTag(tag)
                }
            }
        }
    }

    /**
     * 递归查找指定 nid 的组件
     */
    private fun findComponentByNidInternal(nid: String, component: Component<*>): Component<View>? {
        if (component.nid == nid) return component as Component<View>

        // Branch order matters here. A list layout that is also a ComponentTree matches the first
        // branch, so it is walked through getAllChildList and not through children.
        when (component) {
            // 处理列表布局类型
            is IDslListLayoutComponent -> {
                component.getAllChildList().forEach { childComp ->
                    findComponentByNidInternal(nid, childComp)?.let { return it }
                }
            }
            // 处理普通布局类型
            is ComponentTree<*> -> {
                component.children.forEach { child ->
                    child as Component<*>
                    when {
                        child.nid == nid -> return child as Component<View>
                        else -> {
                            findComponentByNidInternal(nid, child)?.let { return it }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 递归查找指定 tag 的组件
     */
    private fun findComponentByTagInternal(tag: String, component: ComponentTree<*>): Component<View>? {
        component.children.forEach { child ->
            child as Component<*>
            // Unlike the nid search, nested list layouts are searched through children rather than
            // getAllChildList. Components that are not trees are only compared, never descended
            // into.
            when {
                child.tag == tag -> return child as Component<View>
                child is ComponentTree<*> -> {
                    findComponentByTagInternal(tag, child)?.let { return it }
                }
            }
        }
        return null
    }

    /**
     * Any Throwable from building or converting is logged and turned into an empty map, so callers
     * of this function never receive the exception.
     */
    fun buildRenderTreeMap(component: Component<out View>, rootComp: Component<out View>): Map<String, Any?> {
        return try {
            jsonObjectToMap(buildRenderTreeJsonObj(component, rootComp))
        } catch (t: Throwable) {
            Logger.logError(TAG) { "buildRenderTreeMap error: ${t.message}" }
            emptyMap()
        }
    }

    fun buildRenderTreeJsonObj(component: Component<out View>, rootComp: Component<out View>): JSONObject {
        val obj = JSONObject()
        // A nid that does not parse as a Long is written as 0.
        obj.put("nid", component.nid.toLongOrNull() ?: 0L)
        obj.put("type", component.type())
        // With a canvasNode, the tag and layout come from that node. The layout is serialised to a
        // JSON string through the Moshi adapter and then parsed back. Without a canvasNode, the
        // component's own tag and layoutMap are used.
        if (component.canvasNode != null) {
            obj.put("tag", component.canvasNode!!.tag)
            obj.put("layout", JSONObject(XYCanvas.get().moshi.adapter<Layout>(Layout::class.java).toJson(component.canvasNode!!.layout)))
        } else {
            obj.put("tag", component.tag)
            obj.put("layout", JSONObject(component.layoutMap))
        }
        obj.put("ftag", component.fTag)
        // The position and renderResult keys appear only when the component has a view.
        component.view?.let {
            val context = it.context
            val position = JSONObject()
            // These bounds are relative to the parent. relative_x and relative_y below use x and
            // y, which also include the view's translation.
            position.put("left", it.left.toFloat().px2dp(context))
            position.put("top", it.top.toFloat().px2dp(context))
            position.put("right", it.right.toFloat().px2dp(context))
            position.put("bottom", it.bottom.toFloat().px2dp(context))
            obj.put("position", position)
            val renderResult = JSONObject()
            renderResult.put("relative_x", it.x.px2dp(context))
            renderResult.put("relative_y", it.y.px2dp(context))
            renderResult.put("width", it.width.toFloat().px2dp(context))
            renderResult.put("height", it.height.toFloat().px2dp(context))
            // The cast throws if the root's androidView is not a ViewGroup. buildRenderTreeMap
            // catches that, but direct callers of this function do not. If the view is not under
            // the root, each offset is -1, which becomes -0.5 at density 2.
            val absolutePositions = getLocationRelativeToAncestor(it, rootComp.androidView as ViewGroup)
            renderResult.put("absolute_x", absolutePositions[0].toFloat().px2dp(context))
            renderResult.put("absolute_y", absolutePositions[1].toFloat().px2dp(context))
            obj.put("renderResult", renderResult)
        }
        val children = JSONArray()
        // A list layout contributes only getAttachedChildList, so detached items are left out of
        // the tree.
        when (component) {
            is IDslListLayoutComponent -> {
                component.getAttachedChildList().forEach {
                    children.put(buildRenderTreeJsonObj(it, rootComp))
                }
            }
            is ComponentTree<*> -> {
                component.children.forEach {
                    children.put(buildRenderTreeJsonObj(it as Component<out View>, rootComp))
                }
            }
        }
        obj.put("children", children)
        if (component.canvasNode != null) {
            // Attributes follow the same source rule as tag and layout: the node's attributes when
            // a canvasNode exists, otherwise attributeMap.
            obj.put("attributes", JSONObject(component.node.attributes.attributes))
        } else {
            obj.put("attributes", JSONObject(component.attributeMap))
        }
        return obj
    }

    /**
     * Each view on the path adds its own left minus its parent's scrollX, and likewise for top. The
     * ancestor adds nothing. Example: view left 10; parent left 20, scrollX 5; grandparent scrollX
     * 0; so x = 5 + 20 = 25.
     */
    private fun getLocationRelativeToAncestor(view: View, targetAncestor: ViewGroup): IntArray {
        var relativeX = 0
        var relativeY = 0

        var currentView: View = view

        // Views are compared by identity. The walk stops at the ancestor, or breaks once a parent
        // is not a View, such as at the top of the hierarchy.
        while (currentView !== targetAncestor) {
            // 累加 child 本地的 left 和 top（减去滚动偏移）
            relativeX += currentView.left - ((currentView.parent as? View)?.scrollX ?: 0)
            relativeY += currentView.top - ((currentView.parent as? View)?.scrollY ?: 0)

            val parent = currentView.parent
            currentView = parent as? View ?: break
        }

        return if (currentView === targetAncestor) {
            intArrayOf(relativeX, relativeY)
        } else {
            // 如果遍历到最顶层仍未找到 targetAncestor，说明传入的 targetAncestor 并不是 child 的祖先
            // 此时返回一个无效值
            intArrayOf(-1, -1)
        }
    }

    /**
     * Divides pixels by the display density, so 30 px at density 3.0 gives 10 dp.
     */
    private fun Float.px2dp(context: Context): Float {
        val density = context.resources.displayMetrics.density
        return this / density
    }

    @Throws(JSONException::class)
    private fun jsonArrayToList(jsonArray: JSONArray): List<Any?> {
        val list = mutableListOf<Any?>()
        for (i in 0 until jsonArray.length()) {
            // Nested objects and arrays are converted recursively, so the result holds only maps,
            // lists, null and plain values.
            var value = jsonArray[i]
            value = when (value) {
                is JSONObject -> {
                    jsonObjectToMap(value)
                }
                is JSONArray -> {
                    jsonArrayToList(value) // 递归处理
                }
                // The JSONObject.NULL sentinel becomes a real Kotlin null.
                JSONObject.NULL -> null
                else -> value
            }
            list.add(value)
        }
        return list
    }

    @Throws(JSONException::class)
    private fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // mutableMapOf keeps insertion order, so entries follow the order in which JSONObject
        // returns its keys.
        jsonObject.keys().forEach { key ->
            var value = jsonObject[key]
            value = when (value) {
                is JSONObject -> {
                    jsonObjectToMap(value)
                }
                is JSONArray -> {
                    jsonArrayToList(value) // 递归处理
                }
                JSONObject.NULL -> null
                else -> value
            }
            map[key] = value
        }
        return map
    }
}
