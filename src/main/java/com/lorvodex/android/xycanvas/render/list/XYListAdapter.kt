/*
 * Turns a list of item data maps into RecyclerView rows, each drawn by a ComponentTree built from
 * an item style map. getItemViewType chooses the style for a position and records it in
 * itemTypeMap. onCreateViewHolder reads that map to size the row container, so a position's view
 * type must be computed before its holder is created. onBindViewHolder evaluates the style against
 * the item's data into a CanvasNode, which is cached per position until setContainerData clears
 * the caches. Each holder builds its tree once and rebinds it on every bind, and built trees are
 * kept so item actions and impressions can be replayed later.
 */
package com.lorvodex.android.xycanvas.render.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import java.util.IdentityHashMap

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.ItemInfo
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.internal.DefaultValueMapper
import com.lorvodex.android.xycanvas.internal.parser.EvalFailedReport
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree

class XYListAdapter constructor(
    private val canvasContext: CanvasContext,
    listComponent: Component<out RecyclerView>,
    private val itemInfo: ItemInfo?,
    private val listConfig: ListConfig,
    private val langMap: Map<String, Any>?
) :
    AbsListAdapter<XYListAdapter.XYViewHolder>() {

    private val listComponent: Component<RecyclerView> = listComponent as Component<RecyclerView>

    /**
     * Current rows; a position indexes straight into this list, so every position passed in must
     * be below its size.
     */
    private var containerData: List<Map<Any, Any?>> = emptyList()
    /**
     * View type id to item style, filled by getItemViewType and read by onCreateViewHolder.
     */
    private val itemTypeMap: MutableMap<Int, Map<Any, Any?>> = mutableMapOf()
    /**
     * Parsed node per position, so an item's expressions are evaluated only once until the data is
     * replaced.
     */
    private val canvasNodeMap: MutableMap<Int, CanvasNode> = mutableMapOf()
    private val valueMapper = DefaultValueMapper(
        ValueResolverFactory(),
        XYCanvas.get().evalContext,
        XYCanvas.get().parseIgnoreFields
    )
    /**
     * Every tree built by any holder of this adapter; holders get this same list and append to it.
     */
    private val components: MutableList<ComponentTree<*>> = mutableListOf()
    /**
     * Position to the tree last bound there, used for impressions.
     */
    private val showingComponents = mutableMapOf<Int, ComponentTree<*>?>()
    /**
     * The position each tree was last bound at.
     */
    private val boundPositions = IdentityHashMap<ComponentTree<*>, Int>()

    /**
     * Returns null when there is no itemInfo, in which case getItemViewType falls back to the
     * inherited view type.
     */
    private fun getItemTypeInfo(position: Int): ItemTypeInfo? {
        // support multiple item styles
        return itemInfo?.let {
            // With several styles, the itemType value is mapped against this row's data, so each
            // row can pick its style; for example, if it maps to "card", the style under "card" is
            // used and the type id is "card".hashCode().
            if (it.itemInfo.size > 1) {
                val finalData =
                    valueMapper.mapValues(
                        mapOf(ITEM_TYPE to it.itemType),
                        containerData[position]
                    )
                val itemStyle: Map<Any, Any?>? = it.itemInfo[finalData[ITEM_TYPE]]
                requireNotNull(itemStyle) { "not found item style for ${finalData[ITEM_TYPE]}" }
                // A null mapped type gives id 0; a type with no matching style fails in the
                // requireNotNull above.
                ItemTypeInfo(finalData[ITEM_TYPE]?.hashCode() ?: 0, itemStyle)
            } else {
                // With a single style, itemType itself is the key and every row shares one type
                // id.
                val itemStyle: Map<Any, Any?>? = it.itemInfo[it.itemType]
                requireNotNull(itemStyle) { "item type must be specified" }
                ItemTypeInfo(it.itemType.hashCode(), itemStyle)
            }
        }
    }

    /**
     * The holder's itemStyle is the template that is filled with this position's data, which is
     * why the holder must already be created for the right type.
     */
    private fun getOrCreateCanvasNode(position: Int, holder: XYViewHolder): CanvasNode {
        val itemData = containerData[position]
        var canvasNode: CanvasNode? = canvasNodeMap[position]

        if (canvasNode == null) {
            val evalFailedReport = EvalFailedReport()

            val finalData = valueMapper.mapValues(
                holder.itemStyle,
                itemData,
                canvasContext.appLanguage,
                langMap,
                evalFailedReport.exprFailedListener
            )

            // The mapped map is converted to a CanvasNode with Moshi; a null result is turned into
            // a CanvasException.
            canvasNode = XYCanvas.get().moshi.adapter(CanvasNode::class.java).fromJsonValue(finalData)
            if (canvasNode == null) {
                throw CanvasException("node item is null", null)
            }
            canvasNodeMap[position] = canvasNode!!
            // Failed expressions collected during mapping are reported against the page template
            // only after the node is cached.
            evalFailedReport.reportExpressError(canvasContext.template)
        }

        return canvasNode!!
    }

    /**
     * Reads layout_width and layout_height from the style's "layout" map, which must be present
     * and a map; a missing value becomes "auto" before Moshi parses it into a Dimension.
     */
    private fun getSizeInfo(itemStyle: Map<Any, Any?>): Pair<Dimension, Dimension> {

        var width: Any = (itemStyle["layout"] as Map<*, *>)["layout_width"] ?: "auto"

        var height: Any = (itemStyle["layout"] as Map<*, *>)["layout_height"] ?: "auto"

        var containerSizeWidth: Dimension? = null
        var containerSizeHeight: Dimension? = null

        XYCanvas.apply {
            containerSizeWidth = get().moshi.adapter(Dimension::class.java).fromJsonValue(width)
            if (containerSizeWidth == null) {
                throw CanvasException("node item is null", null)
            }
            containerSizeHeight = get().moshi.adapter(Dimension::class.java).fromJsonValue(height)
            if (containerSizeHeight == null) {
                throw CanvasException("node item is null", null)
            }
        }

        return Pair(containerSizeWidth!!, containerSizeHeight!!)
    }

    /**
     * itemTypeMap is cleared too, but it refills on the next getItemViewType calls.
     */
    private fun resetData() {
        itemTypeMap.clear()
        canvasNodeMap.clear()
    }

    class XYViewHolder(
        private val components: MutableList<ComponentTree<*>>,
        private val itemContainer: ViewWrapper,
        private val canvasContext: CanvasContext,
        private val listComponent: Component<out RecyclerView>
    ) :
        RecyclerView.ViewHolder(itemContainer) {
        /**
         * Built on the first bind and reused afterwards, so a recycled holder only rebinds data.
         */
        private var internalComponent: ComponentTree<*>? = null
        var itemStyle: Map<Any, Any?> = emptyMap()

        fun bindData(
            canvasNode: CanvasNode,
            position: Int
        ): ComponentTree<*>? {
            var currentComponentTree = internalComponent

            if (currentComponentTree == null) {
                // build the item view the first time this holder is bound
                val component =
                    canvasContext.factory.create(canvasContext, canvasNode)
                // The factory may return any Component, but a row root must be a tree so it can
                // build and own its Android view.
                if (component !is ComponentTree<*>) {
                    throw IllegalArgumentException("Root of component should be ComponentTree, but was: ${component::class.java.name}")
                }

                component.internalTemplate = listComponent.template
                currentComponentTree = component
                currentComponentTree.isRootComponent = true
                val containerView = currentComponentTree.buildAndroidView()
                // Clears the container before the first tree view is added, so it holds only that
                // view.
                itemContainer.removeAllViews()
                itemContainer.addView(containerView)

                internalComponent = currentComponentTree
                components.add(component)
            }

            // Action data gets the current position on every bind, because a reused tree may now
            // stand for a different row.
            ListUtils.bindItemActionData(currentComponentTree, listComponent, position)
            currentComponentTree?.apply {
                applyTheme(listComponent.currentTheme())
                bindViewNode(canvasNode)
            }

            return currentComponentTree
        }
    }

    /**
     * Records the chosen style as a side effect; onCreateViewHolder depends on this entry
     * existing.
     */
    override fun getItemViewType(position: Int): Int {
        val itemTypeInfo = getItemTypeInfo(position)
        itemTypeInfo?.let {
            val itemStyle = it.itemInfo
            if (itemStyle != null) {
                val typeHashCode = it.typeHashCode
                itemTypeMap[typeHashCode] = itemStyle
                return typeHashCode
            }
        }

        return super.getItemViewType(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setContainerData(data: List<Map<Any, Any?>>) {
        // The caches are keyed by position, so they must be dropped before new data can reuse
        // those positions.
        resetData()
        containerData = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): XYViewHolder {
        val itemStyle = itemTypeMap[viewType]
        requireNotNull(
            itemStyle
        ) { "Item CanvasNode not exist, viewType = $viewType, itemTypeMap = $itemTypeMap" }

        val viewWrapper = ViewWrapper(canvasContext.context)
        val (containerSizeWidth, containerSizeHeight) = getSizeInfo(itemStyle)
        viewWrapper.layoutParams =
            ListUtils.createContainerLayoutParams(
                containerSizeWidth,
                containerSizeHeight,
                listComponent.androidView,
                listConfig
            )
        // The holder keeps the style it was created with; all rows of this view type share it.
        return XYViewHolder(components, viewWrapper, canvasContext, listComponent).also {
            it.itemStyle = itemStyle
        }
    }

    override fun onBindViewHolder(holder: XYViewHolder, position: Int) {
        val canvasNode = getOrCreateCanvasNode(position, holder)
        val viewHolder = holder.bindData(canvasNode, position)
        // Both maps are updated on every bind so impressions and action rebinding follow the
        // latest position.
        showingComponents[position] = viewHolder
        viewHolder?.let { boundPositions[it] = position }
    }

    override fun getItemCount(): Int {
        return containerData.size
    }

    companion object {
        private const val ITEM_TYPE = "itemType"
    }

    /**
     * Rebinds action data for every built tree that has been bound, using the position it was last
     * bound at; trees never bound are skipped.
     */
    override fun bindItemAction() {
        for (i in 0..components.size - 1) {
            components[i].apply {
                boundPositions[this]?.let { ListUtils.bindItemActionData(this, listComponent, it) }
            }
        }
    }

    /**
     * Does nothing if no tree has been bound at this position.
     */
    override fun doItemImpression(position: Int) {
        showingComponents[position]?.notifyExposed()
    }
}
