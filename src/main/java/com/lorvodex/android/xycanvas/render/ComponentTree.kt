/*
 * Builds a tree of components whose children mirror the children of a canvas node, and passes each
 * lifecycle call on to every child after handling it for itself. Children are created through the
 * context factory at construction, unless isRemoveCanvasNode is set. They can also be changed
 * later with appendChild and removeChild. Binding pairs children with node children by position,
 * so the list order must match the node order.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import androidx.annotation.RestrictTo
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.track.TrackCallback

/**
 * Component Tree, which has children. Also provide addChild method.
 */
abstract class ComponentTree<V : View>(
        context: CanvasContext,
        node: CanvasNode?
) : Component<V>(context, node) {

    internal var isRootComponent = false

    // children to build who contains node with children data.
    var children: MutableList<Component<View>> = mutableListOf()

    internal var dataId: String = ""

    init {
        // When isRemoveCanvasNode is set, children starts empty and has to be filled through
        // appendChild.
        if (!context.isRemoveCanvasNode) {
            // initiate children by node
            node?.children?.map { childNode ->
                val child = context.factory.create(context, childNode)
                // Each created child gets this tree as its parent before the new list replaces the
                // empty one.
                child.parent = this@ComponentTree
                child
            }?.toMutableList()?.apply { children = this }
        }
    }

    override fun bindViewNode(node: CanvasNode) {
        super.bindViewNode(node)
        val childrenNodes = node.children
        // Children and nodes are paired by index, so with 3 child nodes but 2 components, require
        // throws IllegalArgumentException before any child is bound.
        require(childrenNodes.size == children.size) { "children node size not equal ComponentTree's children size" }
        children.forEachIndexed { index, component ->
            component.bindViewNode(childrenNodes[index])
        }
    }

    fun bindViewNodeOpt(node: CanvasNode) {
        // An invisible node skips binding entirely, so neither this component nor any of its
        // children are bound.
        if (node.isVisible()) {
            bindViewNode(node)
        }
    }

    /**
     * append child to end of children
     */
    fun appendChild(child: Component<out View>) {
        // -1 is the marker the two-argument overload reads as "add at the end".
        appendChild(child, -1)
    }

    @Suppress("UNCHECKED_CAST")
    open fun appendChild(child: Component<out View>, index: Int) {
        // Any other index inserts at that position and shifts later children right; an index
        // outside 0..size, including other negatives, makes MutableList.add throw.
        when (index) {
            -1 -> children.add(child as Component<View>)
            else -> children.add(index, child as Component<View>)
        }
    }

    /**
     * Only the list changes here; nothing is detached from an already built view.
     */
    open fun removeChild(child: Component<out View>) {
        children.remove(child)
    }

    @RestrictTo
    internal abstract fun addChild(child: Component<out View>, parent: V)

    internal abstract fun addChildAt(child: Component<out View>, index: Int, parent: V)

    internal abstract fun addChildAt(child: Component<out View>, index: Int)

    override fun buildAndroidView(): V {
        val rootView = super.buildAndroidView()
        // Child views are attached only when pre-creation is off or no cached entity exists;
        // otherwise children are not added to rootView here.
        if (!context.isEnableViewPreCreate || viewCacheEntity == null) {
            children.forEach { childComponent ->
                addChild(childComponent, rootView)
            }
        }
        return rootView
    }

    override fun notifyExposed(recursive: Boolean) {
        super.notifyExposed(recursive)
        // Passing true down makes the notification reach descendants at every depth.
        if (recursive) {
            children.forEach { it.notifyExposed(true) }
        }
    }

    override fun notifyExposeEnd(duration: Long, recursive: Boolean) {
        super.notifyExposeEnd(duration, recursive)
        if (recursive) {
            children.forEach { it.notifyExposeEnd(duration, true) }
        }
    }

    override fun onBindViewData(layoutMap: Map<String, Any>, attributeMap: Map<String, Any>) {
        super.onBindViewData(layoutMap, attributeMap)
        // Children bind their data only after this component's own layout and attributes are
        // bound.
        children.forEach { it.bindViewData() }
    }

    @RestrictTo
    internal fun registerActionHandlerRecursive(actionName: String, handler: ActionHandler) {
        this.registerActionHandler(actionName, handler)
        // Subtrees recurse so descendants at any depth get the handler, while leaf components
        // register it directly.
        children.forEach { child ->
            when (child) {
                is ComponentTree<*> -> child.registerActionHandlerRecursive(actionName, handler)
                else -> child.registerActionHandler(actionName, handler)
            }
        }
    }

    override fun registerTrackListener(trackCallback: TrackCallback) {
        super.registerTrackListener(trackCallback)
        children.forEach { it.registerTrackListener(trackCallback) }
    }

    override fun runAnimation() {
        super.runAnimation()
        // The count check runs only while nodes are kept, since removed nodes leave nothing to
        // compare against.
        if (!context.isRemoveCanvasNode) {
            require(node.children.size == children.size) { "children node size not equal ComponentTree's children size" }
        }
        children.forEach { it.runAnimation() }
    }

    override fun applyTheme(theme: Theme) {
        super.applyTheme(theme)
        children.forEach { it.applyTheme(theme) }
    }

    override fun onAttached() {
        super.onAttached()
        children.forEach { it.onAttached() }
    }

    override fun onDetached() {
        super.onDetached()
        children.forEach { it.onDetached() }
    }
}
