/*
 * Renders a list node as a RecyclerView. Each time a node or an attribute map is bound, the
 * attributes are parsed into ListAttributes and applied to the view. The first bind that parses
 * successfully builds the layout manager, the spacing decoration, the adapter and the padding.
 * Later binds only rebuild impression tracking and hand the new container data to the existing
 * adapter. The adapter field is the state that marks this one-time setup as done, and child
 * components are never added to the view, because items come from the adapter.
 */
package com.lorvodex.android.xycanvas.render.list

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.ListAttributes
import com.lorvodex.android.xycanvas.data.ListMode
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.render.list.decoration.GridSpacingItemDecoration
import com.lorvodex.android.xycanvas.render.list.decoration.LinearSpacingItemDecoration
import com.lorvodex.android.xycanvas.render.list.decoration.StaggeredGridSpacingItemDecoration
import com.lorvodex.android.xycanvas.render.list.impression.ImpressionHelper
import com.lorvodex.android.xycanvas.render.list.impression.checkViewVisible
import com.lorvodex.android.xycanvas.render.list.layoutmanager.XYGridLayoutManager
import com.lorvodex.android.xycanvas.render.list.layoutmanager.XYStaggeredGridLayoutManager
import com.lorvodex.android.xycanvas.render.list.state.PositionHandler
import com.lorvodex.android.xycanvas.utils.LangUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

import java.util.HashSet

class ListComponent(context: CanvasContext, node: CanvasNode?) :
    ComponentTree<RecyclerView>(context, node) {

    /**
     * Null until the first bind with parseable attributes; once it is set, the layout manager,
     * decorations and padding are not set up again.
     */
    private var adapter: AbsListAdapter<*>? = null

    //是否开启曝光不重复
    private var enableExposedForbidDup = false

        /**
     * 列表曝光
     */
    private var impressionHelper : ImpressionHelper<Any>? = null
    /**
     * 绑定列表item曝光事件
     */
    private fun bindItemImpression(isVertical: Boolean) {
        // The previous helper is unbound first, so that repeated binds do not leave several
        // helpers reporting the same items.
        impressionHelper?.unbind()
        // The helper runs on androidView with a delay of 500 and passes only views for which
        // checkViewVisible(1f, isVertical) holds. Its callback forwards the position to the
        // adapter unless dedup is on and the position is already in exposedCache. The position is
        // added to the cache either way, so positions seen while dedup was off are still skipped
        // if a later bind turns it on.
        impressionHelper = ImpressionHelper<Any>(androidView)
            .withDelay(500)
            .withFilter { position, view ->
                return@withFilter view.checkViewVisible(1f, isVertical)
            }
            .withImpressionCall { position, view ->
                if (!enableExposedForbidDup || !exposedCache.contains(position)) {
                    adapter?.doItemImpression(position)
                }
                //每次曝光后都要添加到已经曝光缓存
                exposedCache.add(position)
            }
        impressionHelper?.bind()
    }

    /**
     * 列表不重复曝光需要的缓存
     */
    private var exposedCache: HashSet<Int> = hashSetOf()
    private var positionHandler: PositionHandler? = null

    /**
     * 对native节点的子节点数据解析有异常的上报埋点
     */
    @TryCatchReviewed
    private fun bindListViewData(attributes: NodeAttributes) {
        // A failed conversion yields null, and the let block below is then skipped, so the view
        // keeps its previous setup and data. An AssertionError is only logged, while any other
        // Throwable is also reported to DslRenderErrorMonitor.
        val listAttributes = try {
            XYCanvas.get().moshi.adapter(ListAttributes::class.java).fromJsonValue(attributes.attributes)
        } catch (e: AssertionError) {
            Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}, $attributes" }
            null
        } catch (e: Throwable) {
            Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}, $attributes" }
            DslRenderErrorMonitor.track(
                "unknown",
                "",
                "",
                "",
                e,
                "Convert attributes map to typed object error "
            )
            null
        }

        listAttributes?.let { attrs ->
            enableExposedForbidDup = attrs.enableExposedForbidDup
            //加载相对应的cell数据
            val containerData = attrs.containerData
            //0-垂直 其他-水平
            val direction = if (attrs.direction == 0) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
            val column = attrs.column
            //以下间距转换后截断取整
            val lineSpacing = Dimension.convertValueToPtOrPx(attrs.lineSpacing).toInt()
            val itemSpacing = Dimension.convertValueToPtOrPx(attrs.itemSpacing).toInt()
            val edgeInsets = attrs.edgeInsetsRect
            // On the first bind, this one ListConfig is handed to the layout manager, the grid
            // decorations and the adapter, so they all see the same spacing, column count and
            // insets.
            val listConfig = ListConfig(
                lineSpacing, itemSpacing, column,
                edgeInsets
            )

            // Setup runs only while no adapter exists. A later bind that changes the mode,
            // direction, spacing or insets does not change the layout manager, decorations or
            // padding.
            if (this.adapter == null) {
                //布局方式
                setLayoutManager(attrs, direction, listConfig, androidView)
                //下划线
                setItemDecoration(attrs, lineSpacing, itemSpacing, listConfig, androidView)
                //设置Item的data
                //langMap数据加载
                if (context.isRemoveCanvasNode) {
                    //移除CanvasNode时无需langMap数据解析
                    adapter = DslListAdapter(
                        context, this, attrs.itemInfo,
                        listConfig
                    )
                } else {
                    // Outside node-removal mode, the adapter also receives the lang map from
                    // loadLangJson.
                    adapter = XYListAdapter(
                        context, this, attrs.itemInfo,
                        listConfig, loadLangJson()
                    )
                }

                androidView.adapter = adapter
                //滑动到边上时不再显示蓝色
                androidView.overScrollMode = View.OVER_SCROLL_NEVER
                initEdgeSpacing(edgeInsets, androidView)
            }

            //direction为0时为垂直方向
            bindItemImpression(attrs.direction == 0)

            // Container data is pushed on every successful bind, including the first one, after
            // the adapter exists.
            adapter?.setContainerData(containerData)

            // Only an XYRecyclerView, which is what createViewInstance creates, receives the
            // touch-intercept restrictor (2 for vertical, 1 for horizontal) and the
            // nested-scrolling flag.
            if (androidView is XYRecyclerView) {
                (androidView as XYRecyclerView).onInterceptTouchEventListener =
                    ParentScrollRestrictor(
                        if (direction == RecyclerView.VERTICAL) 2
                        else 1
                    )
                // A null nestedScrollingEnabled leaves the view's current nested-scrolling setting
                // unchanged.
                attrs.nestedScrollingEnabled?.let {
                    androidView.isNestedScrollingEnabled = it
                }
            }
        }
    }

    private fun initEdgeSpacing(edgeInsets: Rect, recyclerView: RecyclerView) {
        // Padding is applied only when some inset is positive, so all-zero insets leave any
        // existing padding untouched. Turning off clipToPadding lets items scroll into the padded
        // area instead of being cut off at its edge.
        if (edgeInsets.left > 0 || edgeInsets.right > 0 || edgeInsets.top > 0 || edgeInsets.bottom > 0) {
            recyclerView.setPadding(
                edgeInsets.left,
                edgeInsets.top,
                edgeInsets.right,
                edgeInsets.bottom
            )
            recyclerView.clipToPadding = false
        }
    }

    private fun isNestedList(view: View): Boolean {
        return view.parent?.parent != null && view.parent.parent is ViewWrapper
    }

    private fun loadLangJson(): Map<String, Any>? {
        // The lang map already parsed into the template cache entry is preferred. The lang file
        // for the template is loaded only when that entry has no parse info.
        val cacheEntity = TemplateCacheManager.fetchTemplateCacheEntity(template)
        val parseInfo = cacheEntity.templateParseInfo
        if (parseInfo != null) {
            return parseInfo.langMap
        }
        return LangUtils.loadLangJsonFile(template, null) as Map<String, Any>?
    }

    private fun removeItemDecorations(recyclerView: RecyclerView) {
        // Removing from the last index down keeps the remaining indices valid while the count
        // shrinks.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            recyclerView.removeItemDecorationAt(i)
        }
    }

    private fun setItemDecoration(
        listAttributes: ListAttributes,
        lineSpacing: Int,
        itemSpacing: Int,
        listConfig: ListConfig,
        recyclerView: RecyclerView
    ) {
        //根据不同的列表模式设置不同的下划线
        var itemDecoration: RecyclerView.ItemDecoration? = null
        // Scroll mode looks only at lineSpacing, while grid and waterfall add a decoration when
        // either spacing is positive. For example, lineSpacing 0 with itemSpacing 8 gives a grid
        // decoration but none in scroll mode.
        when (val listMode = listAttributes.listMode) {
            is ListMode.Scroll -> {
                if (lineSpacing > 0) {
                    itemDecoration = LinearSpacingItemDecoration(
                        lineSpacing,
                        listAttributes.decorationInfo
                    )
                }
            }
            is ListMode.Grid -> {
                if (lineSpacing > 0 || itemSpacing > 0) itemDecoration =
                    GridSpacingItemDecoration(listConfig)
            }
            is ListMode.WaterFall -> {
                if (lineSpacing > 0 || itemSpacing > 0) itemDecoration =
                    StaggeredGridSpacingItemDecoration(listConfig)
            }
        }
        //需要先删除之前已经添加好的
        if (itemDecoration != null) {
            // Old decorations are cleared only when a new one replaces them; when no spacing
            // applies, the existing decorations stay.
            removeItemDecorations(recyclerView)
            recyclerView.addItemDecoration(itemDecoration)
        }
    }

    private fun setLayoutManager(
        attributes: ListAttributes,
        orientation: Int,
        listConfig: ListConfig,
        recyclerView: RecyclerView
    ) {
        // Every mode respects attributes.scrollEnable. In scroll mode, a false value turns off
        // scrolling on both axes, while the grid and staggered managers receive the flag as a
        // constructor argument.
        when (val listMode = attributes.listMode) {
            is ListMode.Scroll -> {
                val linearLayoutManager =
                    object : LinearLayoutManager(context.context, orientation, false) {
                        override fun canScrollHorizontally(): Boolean {
                            return attributes.scrollEnable && super.canScrollHorizontally()
                        }

                        override fun canScrollVertically(): Boolean {
                            return attributes.scrollEnable && super.canScrollVertically()
                        }
                    }
                recyclerView.layoutManager = linearLayoutManager
            }
            is ListMode.Grid -> {
                recyclerView.layoutManager =
                    XYGridLayoutManager(context.context, orientation, listConfig, attributes.scrollEnable)
            }
            is ListMode.WaterFall -> {
                recyclerView.layoutManager =
                    XYStaggeredGridLayoutManager(listConfig, orientation, androidView, attributes.scrollEnable)
            }
        }
    }

    override fun bindViewNode(node: CanvasNode) {
        super.bindViewNode(node)
        // The node path and the bare attribute-map path below both end in the same parsing and
        // setup.
        bindListViewData(node.attributes)
    }

    override fun onBindViewData(layoutMap: Map<String, Any>, attributeMap: Map<String, Any>) {
        super.onBindViewData(layoutMap, attributeMap)
        bindListViewData(NodeAttributes(attributeMap))
    }

    override fun onDetached() {
        super.onDetached()
        // Impression reporting stops on detach, and the next bind creates a new helper.
        impressionHelper?.unbind()
    }

    override fun registerActionHandler(actionName: String, handler: ActionHandler) {
        super.registerActionHandler(actionName, handler)
        // Item actions are rebound after each registration, so handlers registered after setup
        // still reach the items. Before the first bind there is no adapter, and this does nothing.
        adapter?.bindItemAction()
    }

    override fun type(): String {
        return "list"
    }

    override fun createViewInstance(): RecyclerView {
        return XYRecyclerView(context.context)
    }

    /**
     * Child components are ignored, because the adapter builds the items from container data.
     */
    override fun addChild(child: Component<out View>, parent: RecyclerView) {
    }

    override fun addChildAt(child: Component<out View>, index: Int, parent: RecyclerView) {
    }

    override fun addChildAt(child: Component<out View>, index: Int) {
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshData(containerData: List<Map<Any, Any>>) {
        // Before the first successful bind there is no adapter, so the data is dropped.
        adapter?.setContainerData(containerData)
    }
}
