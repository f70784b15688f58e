/*
 * Renders a flexbox container node as a CanvasYogaLayout and wires its children into the layout's
 * Yoga tree. Flex settings from the node's layout are copied onto the container's Yoga node, while
 * radius, corner and border values either come straight from node attributes or are collected in a
 * helper and applied after attribute binding. Children are added either at the end or at a clamped
 * index, reusing a view from the context's view cache when the child allows it. Each child's Yoga
 * node then gets a measure function only while it has no Yoga children.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.getAllCorners
import com.lorvodex.android.xycanvas.data.getStrokeWidth
import com.lorvodex.android.xycanvas.utils.CornerAndStrokeHelper
import com.lorvodex.android.xycanvas.utils.XYCanvasColorUtils
import com.lorvodex.android.xycanvas.utils.XYViewMeasureFunction
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.widget.CanvasYogaLayout
import com.lorvodex.xhs.log.XHSLog
import com.facebook.yoga.YogaNode

class YogaComponent(context: CanvasContext, node: CanvasNode?) : ComponentTree<CanvasYogaLayout>(context, node) {

    /**
     * Holds the radius, corners and border values that updateSingleAttribute stores, so
     * bindViewAttribute can apply them all in one setCornerAndStroke call.
     */
    private val cornerAndStrokeHelper = CornerAndStrokeHelper(context)

    /**
     * Does nothing without a view cache or when the entry for the child's nid has no dslView;
     * otherwise it hands the cached view to the child through onViewCreated, and callers build a
     * fresh view only if child.view is still null.
     */
    private fun getChildViewFromCache(child: Component<out View>, @Suppress("UNUSED_PARAMETER")pos: Int) {
        val viewCache = context.viewCache
        if (viewCache == null) {
            return
        }
        val view = viewCache.get(child.nid)
        if (view?.dslView != null) {
            XHSLog.debugAppLog(
                "Component", "getChildViewFromCache type=${child.type} nid=${child.nid}"
            )
            child.viewCacheEntity = view
            @Suppress("UNCHECKED_CAST")
            (child as Component<View>).onViewCreated(view.dslView!!)
        }
    }

    /**
     * Yoga allows a measure function only on leaf nodes, so a node with Yoga children has it
     * cleared and a leaf is measured through XYViewMeasureFunction scaled by the context's
     * yogaScale.
     */
    private fun updateYogaMeasureFunction(yogaNode: YogaNode) {
        if (yogaNode.childCount > 0) {
            yogaNode.setMeasureFunction(null)
        } else {
            yogaNode.setMeasureFunction(XYViewMeasureFunction(context.yogaScale))
        }
    }

    /**
     * The corner and stroke values come from the helper, which updateSingleAttribute fills for the
     * border keys.
     */
    override fun bindViewAttribute(attrMap: Map<String, Any>, dyAttrs: List<String>?) {
        super.bindViewAttribute(attrMap, dyAttrs)
        androidView.setCornerAndStroke(
            cornerAndStrokeHelper.getAllCorners(), cornerAndStrokeHelper.strokeWidth,
            cornerAndStrokeHelper.getBorderColor(isDarkMode())
        )

    }

    override fun bindViewNode(node: CanvasNode) {
        super.bindViewNode(node)
        val flexLayout = androidView
        // 设置暗黑模式相关
        flexLayout.setCornerAndStroke(
            node.attributes.getAllCorners(),
            node.attributes.getStrokeWidth(), XYCanvasColorUtils.getStrokeColor(node.attributes, isDarkMode())
        )
        val yogaNode = flexLayout.yogaNode
        // Only non-null layout values are applied, so a missing field leaves the Yoga node's
        // current setting in place.
        node.layout.flexDirection?.let { yogaNode.setFlexDirection(it.flexDirection) }
        node.layout.flexWrap?.let { yogaNode.setWrap(it.flexWrap) }
        node.layout.justifyContent?.let { yogaNode.setJustifyContent(it.justifyContent) }
        node.layout.alignItems?.let { yogaNode.setAlignItems(it.alignItems) }
        node.layout.alignContent?.let { yogaNode.setAlignContent(it.flexAlignContent) }
    }

    override fun updateAttribute(attributes: NodeAttributes) {
        super.updateAttribute(attributes)
        // Stroke and corners are reapplied here only when the context's isRemoveCanvasNode flag is
        // set.
        if (context.isRemoveCanvasNode) {
            androidView.setCornerAndStroke(
                attributes.getAllCorners(),
                attributes.getStrokeWidth(), XYCanvasColorUtils.getStrokeColor(attributes, isDarkMode())
            )
        }
    }

    override fun updateDiffAttribute(
        diffList: List<String>,
        nodeAttributes: NodeAttributes
    ) {
        super.updateDiffAttribute(diffList, nodeAttributes)
        if (context.isRemoveCanvasNode) {
            androidView.setCornerAndStroke(
                nodeAttributes.getAllCorners(),
                nodeAttributes.getStrokeWidth(),
                XYCanvasColorUtils.getStrokeColor(nodeAttributes, isDarkMode())
            )
        }
    }

    /**
     * Same steps as bindViewNode, run again so a diffed node's corners, stroke and flex settings
     * replace the earlier ones.
     */
    override fun updateDiffNode(node: CanvasNode) {
        super.updateDiffNode(node)
        val flexLayout = androidView
        // 设置暗黑模式相关
        flexLayout.setCornerAndStroke(
            node.attributes.getAllCorners(),
            node.attributes.getStrokeWidth(), XYCanvasColorUtils.getStrokeColor(node.attributes, isDarkMode())
        )
        val yogaNode = flexLayout.yogaNode
        node.layout.flexDirection?.let { yogaNode.setFlexDirection(it.flexDirection) }
        node.layout.flexWrap?.let { yogaNode.setWrap(it.flexWrap) }
        node.layout.justifyContent?.let { yogaNode.setJustifyContent(it.justifyContent) }
        node.layout.alignItems?.let { yogaNode.setAlignItems(it.alignItems) }
        node.layout.alignContent?.let { yogaNode.setAlignContent(it.flexAlignContent) }
    }

    override fun updateSingleAttribute(attr: String, value: Any) {
        // These five border keys are stored in the helper and return early, so super never sees
        // them; every other key falls through to super.
        when (attr) {
            "radius" -> {
                cornerAndStrokeHelper.radius = safeParseToPx(
                    context,
                    value.safeToString()
                )
                return
            }

            "border_color_dark" -> {
                cornerAndStrokeHelper.strokeColorDark = value.safeToString()
                return
            }
            "corners" -> {
                cornerAndStrokeHelper.setCorners(value)
                return
            }
            "border_color" -> {
                cornerAndStrokeHelper.strokeColor = value.safeToString()
                return
            }
            "border_width" -> {
                cornerAndStrokeHelper.strokeWidth = safeParseToPx(
                    context,
                    value.safeToString()
                )
                return
            }
        }
        super.updateSingleAttribute(attr, value)
    }

    override fun addChild(child: Component<out View>, parent: CanvasYogaLayout) {
        child.internalTemplate = template
        // 开启了从缓存加载
        if (child.supportCustomPreCreate()) {
            getChildViewFromCache(child, -1)
        }
        // A view found in the cache is kept, and only a child still without a view is built here.
        if (child.view == null) {
            child.buildAndroidView()
        }
        parent.addView(child.view)
        val yogaNode = parent.getYogaNodeForView(child.view)
        child.yogaNode = yogaNode
        // The measure function is set on the child's Yoga node as soon as the view joins the
        // layout.
        updateYogaMeasureFunction(yogaNode)
    }

    override fun addChildAt(child: Component<out View>, index: Int, parent: CanvasYogaLayout) {
        // An out-of-range index appends, for example index 7 or -1 with 3 children gives 3, so the
        // children list and the view stay in the same order.
        val i = if (index in 0..children.size) index else children.size
        children.add(i, child as Component<View>)
        child.internalTemplate = template
        // This path always builds a new view and skips the cache lookup.
        val view = child.buildAndroidView()
        parent.addView(view, i)
        val yogaNode = parent.getYogaNodeForView(view)
        child.yogaNode = yogaNode
        updateYogaMeasureFunction(yogaNode)
    }

    override fun createViewInstance(): CanvasYogaLayout {
        val view = CanvasYogaLayout(context.context)
        // Keeping the layout's Yoga node here lets addChildAt without a parent move child nodes
        // inside it.
        this.yogaNode = view.yogaNode
        view.yogaScale = context.yogaScale
        return view
    }

    override fun onViewCreated(viewInstance: CanvasYogaLayout) {
        super.onViewCreated(viewInstance)
        // Sets the scale on the current view as well, so a view handed in through onViewCreated
        // also gets the context's yogaScale.
        view?.yogaScale = context.yogaScale
    }

    override fun addChildAt(child: Component<out View>, index: Int) {
        val view = view ?: return
        // Clamped against the view's child count, so with 2 children an index of 5 or -1 becomes
        // 2.
        val pos = if (index in 0..view.childCount) index else view.childCount
        child.internalTemplate = template
        // 开启了从缓存加载
        if (child.supportCustomPreCreate()) {
            getChildViewFromCache(child, index)
        }
        if (child.view == null) {
            child.buildAndroidView()
        }
        view.addView(child.view, pos)
        child.yogaNode = view.getYogaNodeForView(child.view)
        child.yogaNode?.let { updateYogaMeasureFunction(it) }
        // After addView the child's Yoga node is taken out and put back at pos, so its Yoga
        // position matches the clamped view index.
        yogaNode?.let {
            yogaNode?.removeChildAt(yogaNode!!.indexOf(child.yogaNode))
            yogaNode?.addChildAt(child.yogaNode, pos)
        }
    }

    override fun type(): String {
        return "flexbox"
    }
}
