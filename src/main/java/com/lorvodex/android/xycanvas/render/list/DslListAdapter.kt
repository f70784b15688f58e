/*
 * Shows a list of data maps in a RecyclerView and builds one component tree per position from the
 * canvas template. getItemViewType resolves each item's style, turns its type name into a view
 * type and records the style in itemTypeMap. onCreateViewHolder reads that map to size a
 * ViewWrapper container. onBindViewHolder builds or reuses the cached tree for the position and
 * moves its view into the holder's container. setContainerData clears both caches before swapping
 * data. Failures are logged and tracked rather than thrown, which usually leaves that item's
 * container empty.
 */
package com.lorvodex.android.xycanvas.render.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.ItemInfo
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.internal.ComponentTreeCreator
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.parser.LayoutSizeAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.utils.ExpressionParseHelper
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

internal class DslListAdapter(
        private val canvasContext: CanvasContext,
        listComponent: Component<out RecyclerView>,
        private val itemInfo: ItemInfo?,
        private val listConfig: ListConfig
) : AbsListAdapter<DslListAdapter.DslViewHolder>() {

    companion object {
        private const val ITEM_TYPE = "itemType"
    }

    /**
     * Narrows the out-projected component so its template, theme and androidView can be read
     * directly.
     */
    private val listComponent = listComponent as Component<RecyclerView>

    /**
     * Maps a view type to its item style. getItemViewType fills it, and RecyclerView asks for a
     * position's view type before creating a holder for it, so onCreateViewHolder finds the entry
     * there.
     */
    private val itemTypeMap = mutableMapOf<Int, Map<Any, Any?>>()
    private var containerData: List<Map<Any, Any?>> = emptyList()

    /**
     * Caches built trees by position, not by view type, so rebinding a position reuses its tree
     * instead of rebuilding it.
     */
    private val componentsMap = mutableMapOf<Int, ComponentTree<*>>()

    /**
     * Chooses the style map for a position and derives its view type from the type name's
     * hashCode. A missing style throws, which is caught, logged, tracked with code -1010 and
     * turned into null.
     */
    @TryCatchReviewed
    private fun getItemTypeInfo(position: Int): ItemTypeInfo? {
        // As in every method here, a PatchProxy result marked isSupported replaces the method's
        // own logic.
        val proxy = PatchProxy.proxy1Para(position, this, DslListAdapter::class.java, 80675)
        if (proxy.isSupported) {
            return proxy.result as ItemTypeInfo?
        }
        itemInfo ?: return null
        return try {
            // With several styles, itemType is an expression evaluated against this item's data.
            // If it yields "big", the style is itemInfo["big"] and the view type is
            // "big".hashCode().
            if (itemInfo.itemInfo.size > 1) {
                val templateInfo = TemplateLoadHelper.instance
                        .fetchTemplateInfo(canvasContext.template, null)
                val parseHelper = ExpressionParseHelper(templateInfo.astMap!!, containerData[position],
                        canvasContext.template, templateInfo, canvasContext.appLanguage)
                var containerPropsMap: Map<Any, Any?>
                val itemType = parseHelper.safeExecuteExpr(itemInfo.itemType)
                containerPropsMap = itemInfo.itemInfo[itemType] as Map<Any, Any?>?
                        ?: throw IllegalArgumentException("DslListAdapter|not found item style for $itemType")
                // A null expression result maps to view type 0, the same value
                // super.getItemViewType returns when no info is found.
                ItemTypeInfo(itemType?.hashCode() ?: 0, containerPropsMap)
            } else {
                // With a single style, itemType is used literally as the map key rather than
                // evaluated.
                val containerPropsMap: Map<Any, Any?> = itemInfo.itemInfo[itemInfo.itemType] as Map<Any, Any?>?
                        ?: throw IllegalArgumentException("DslListAdapter|item type must be specified")
                ItemTypeInfo(itemInfo.itemType.hashCode(), containerPropsMap)
            }
        } catch (e: Throwable) {
            val errorMsg = "getItemTypeInfo失败|${e.message}"
            Logger.logError("DslListAdapter", e) { errorMsg }
            DslRenderErrorMonitor.track(
                canvasContext.template.name,
                canvasContext.template.version,
                -1010, errorMsg, e
            )
            DslDebugUtil.addErrorMsg(canvasContext.template, errorMsg)
            return null
        }
    }

    /**
     * Reads layout_width and layout_height from the style's "layout" map, using "auto" when either
     * is absent. The style must contain a "layout" map, or the cast throws.
     */
    private fun getSizeInfo(itemStyle: Map<Any, Any?>): Pair<Dimension, Dimension> {
        val proxy = PatchProxy.proxy1Para(itemStyle, this, DslListAdapter::class.java, 80665)
        if (proxy.isSupported) {
            return proxy.result as Pair<Dimension, Dimension>
        }
        val layout = itemStyle["layout"] as Map<*, *>
        val width = layout["layout_width"] ?: "auto"
        val height = ((itemStyle["layout"] as Map<*, *>)["layout_height"]) ?: "auto"
        val widthDimension = LayoutSizeAdapter().fromJson(width.toString())
        val heightDimension = LayoutSizeAdapter().fromJson(height.toString())
        return Pair(widthDimension, heightDimension)
    }

    /**
     * Returns the cached tree for the position or builds one from the holder's style and the
     * item's data. The tree is cached only after view creation, theming, data binding and action
     * binding all finish. A failure is tracked with code -1029, and the method returns whatever
     * componentTree holds at that point, which is null if creation itself failed.
     */
    @TryCatchReviewed
    private fun getOrCreateComponent(position: Int, holder: DslViewHolder): ComponentTree<*>? {
        val proxy = PatchProxy.proxy2Para(position, holder, this, DslListAdapter::class.java, 80671)
        if (proxy.isSupported) {
            return proxy.result as ComponentTree<*>?
        }
        var componentTree = componentsMap[position]
        try {
            val itemData = containerData[position]
            if (componentTree == null) {
                val templateInfo = TemplateLoadHelper.instance
                        .fetchTemplateInfo(canvasContext.template, null)
                val treeCreator = ComponentTreeCreator(canvasContext,
                        canvasContext.factory)
                componentTree = treeCreator.createComponentWithRawMap(templateInfo,
                        holder.itemStyle as Map<String, Any?>, templateInfo.astMap, itemData)
                componentTree.internalTemplate = listComponent.template
                componentTree.isRootComponent = true
                componentTree.buildAndroidView()
                componentTree.applyTheme(listComponent.currentTheme())
                componentTree.bindViewData()
                ListUtils.bindItemActionData(componentTree,
                        listComponent, position)
                componentsMap[position] = componentTree
            }
        } catch (e: Throwable) {
            DslRenderErrorMonitor.track(
                listComponent.template.name,
                listComponent.template.version,
                -1029,
                "DSL list组件渲染失败" + listComponent.template.name + "_" + listComponent.template.version + "," + "error:" + e.message,
                e
            )
        }
        return componentTree
    }

    /**
     * Re-applies action binding only to trees already built. Positions built later get it in
     * getOrCreateComponent.
     */
    override fun bindItemAction() {
        if (PatchProxy.proxyVoid0Para(this, DslListAdapter::class.java, 80669)) {
            return
        }
        componentsMap.asIterable().forEach {
            ListUtils.bindItemActionData(it.value, listComponent, it.key)
        }
    }

    /**
     * Records the style under its view type so onCreateViewHolder can look it up.
     */
    override fun getItemViewType(position: Int): Int {
        val proxy = PatchProxy.proxy1Para(position, this, DslListAdapter::class.java, 80674)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        val itemTypeInfo = getItemTypeInfo(position)
        return if (itemTypeInfo != null) {
            val typeHashCode = itemTypeInfo.typeHashCode
            itemTypeMap[typeHashCode] = itemTypeInfo.itemInfo
            typeHashCode
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Both caches refer to positions and types of the old data, so they are emptied before the
     * swap. notifyDataSetChanged then makes RecyclerView rebind every item.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setContainerData(data: List<Map<Any, Any?>>) {
        if (PatchProxy.proxyVoid1Para(data, this, DslListAdapter::class.java, 80668)) {
            return
        }
        itemTypeMap.clear()
        componentsMap.clear()
        containerData = data
        notifyDataSetChanged()
    }

    /**
     * Sizes the container from the style recorded for this view type, the list's own view and
     * listConfig.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DslViewHolder {
        val proxy = PatchProxy.proxy2Para(parent, viewType, this, DslListAdapter::class.java, 80662)
        if (proxy.isSupported) {
            return proxy.result as DslViewHolder
        }
        val itemStyle = itemTypeMap[viewType]
        val itemContainer = ViewWrapper(canvasContext.context)
        if (itemStyle != null) {
            val sizeInfo = getSizeInfo(itemStyle)
            itemContainer.layoutParams = ListUtils.createContainerLayoutParams(
                    sizeInfo.first,
                    sizeInfo.second, listComponent.androidView,
                    listConfig)
        } else {
            // With no recorded style, the holder keeps an empty itemStyle and onBindViewHolder
            // later skips it.
            val errorMsg = "onCreateViewHolder失败|DslListAdapter|Item Component not exist, viewType = " + viewType + ", itemTypeMap = " + itemTypeMap
            Logger.logError("DslListAdapter") { errorMsg }
            DslRenderErrorMonitor.track(
                canvasContext.template.name,
                canvasContext.template.version,
                -1010, "getItemTypeInfo失败|$errorMsg"
            )
            DslDebugUtil.addErrorMsg(canvasContext.template, errorMsg)
        }
        return DslViewHolder(itemContainer).apply {
            if (itemStyle != null) {
                this.itemStyle = itemStyle
            }
        }
    }

    /**
     * Notifies only trees already built. A position that was never bound does nothing.
     */
    override fun doItemImpression(position: Int) {
        if (PatchProxy.proxyVoid1Para(position, this, DslListAdapter::class.java, 80673)) {
            return
        }
        componentsMap[position]?.notifyExposed()
    }

    override fun getItemCount(): Int {
        val proxy = PatchProxy.proxy0Para(this, DslListAdapter::class.java, 80667)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return containerData.size
    }

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) {
        if (PatchProxy.proxyVoid2Para(holder, position, this, DslListAdapter::class.java, 80670)) {
            return
        }
        // Holders created without a style stay empty.
        if (holder.itemStyle.isNullOrEmpty()) return
        val component = getOrCreateComponent(position, holder)
        val view = component?.view
        // After recycling, a cached tree's view can still sit in another holder's container. It is
        // detached first because Android's addView throws for a view that already has a parent.
        if (view != null) {
            if (view.parent != null) {
                val parent = view.parent as ViewGroup
                parent.removeView(view)
            }
            // Clears the container so it holds only this position's view.
            holder.itemContainer.removeAllViews()
            holder.itemContainer.addView(view)
        }
    }

    /**
     * Holds the container that receives a tree's view. itemStyle stays an empty map when no style
     * was found for its view type.
     */
    class DslViewHolder(val itemContainer: ViewWrapper) : RecyclerView.ViewHolder(itemContainer) {
        var itemStyle: Map<Any, Any?> = mapOf()
    }
}
