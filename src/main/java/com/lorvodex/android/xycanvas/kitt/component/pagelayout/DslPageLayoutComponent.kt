/*
 * Shows a list of data items as swipeable pages in a ViewPager2. Each page comes from a source
 * component: either one appended directly, or one built lazily for a data index from a
 * delayed-create wrapper. The adapter gives each holder its own copy of that source. On the first
 * bind it creates the copy's view; on later binds it diffs the copy against the new source, then
 * hosts it in a FrameLayout. A page-change callback maps adapter positions to data indices,
 * updates an indicator found by tag and fires exposure events. In infinite mode it also snaps from
 * the padding pages back to real ones.
 */
package com.lorvodex.android.xycanvas.kitt.component.pagelayout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.internal.ComponentDiffManager
import com.lorvodex.android.xycanvas.internal.ComponentTreeCreator
import com.lorvodex.android.xycanvas.internal.DslRenderTask
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslDelayCreateChildWrapper
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.IDelayCreateChild
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToString
import com.midenor.android.dsl.jsengine.log.ThreadUtil

open class DslPageLayoutComponent(context: CanvasContext) : DslLayoutComponent<ViewPager2>(context), IDelayCreateChild {

    /**
     * Source components keyed by data index, filled by appendChild or cached by getItemComponent.
     * Holders copy these; they are never displayed themselves.
     */
    private val childCompMap = HashMap<Int, DslComponent<View>>()

    private var indicatorTag: String = ""

    private var infinite = false

    /**
     * The displayed copy last bound for each data index, read by onPageSelected to fire exposure
     * events.
     */
    private val attachedChildCompMap = HashMap<Int, DslComponent<View>>()

    /**
     * Every displayed copy bound so far, so detaching reaches all of them. With 3 items in
     * infinite mode, positions 0 and 3 both map to index 2, so one copy can be replaced in the map
     * while still showing.
     */
    private val attachedChildCompSet = HashSet<DslComponent<View>>()

    /**
     * Data indices already reported through notifyExposed(true). Cleared on rebind and diff, so
     * each index is notified once per binding.
     */
    private val childExposedSet = HashSet<Int>()

    private var indicatorComponent: DslPageIndicatorViewComponent? = null
    /**
     * Set once the tag lookup has run, even if it found nothing, so the lookup is never repeated.
     */
    private var initIndicator = false

    /**
     * notifyExposed fires only on the first exposure of an index, but ON_PAGE_EXPOSE actions fire
     * on every selection, provided the child has a view.
     */
    private fun childExposed(child: DslComponent<out View>, position: Int) {
        if (!childExposedSet.contains(position)) {
            childExposedSet.add(position)
            child.notifyExposed(true)
        }
        val list = child.getEventAction(EventType.ON_PAGE_EXPOSE)
        if (!(list.isNullOrEmpty() || child.view == null)) {
            list.forEach {
                child.eventManager?.onEventTrigger(child.view!!, it, EventType.ON_PAGE_EXPOSE)
            }
        }
    }

    /**
     * Pulls each bound page view out of its container and calls onDetached, then forgets the
     * displayed copies. Source components in childCompMap are kept.
     */
    private fun detachedChildComponent() {
        attachedChildCompSet.forEach { child ->
            if (child.view != null && child.view!!.parent is ViewGroup) {
                (child.view!!.parent as ViewGroup).removeView(child.view)
            }
            child.onDetached()
        }
        attachedChildCompMap.clear()
        attachedChildCompSet.clear()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            val adapter = pageAdapter ?: return
            if (!infinite) return
            if (state != ViewPager2.SCROLL_STATE_IDLE) return
            // In infinite mode the first and last pages are padding copies; jump back to the real page
            val count = adapter.itemCount
            // With 3 items the count is 5: settling on 4 (a copy of item 0) jumps to 1, and
            // settling on 0 (a copy of item 2) jumps to 3. Posting runs the jump after this
            // callback returns.
            if (view?.currentItem == count - 1) {
                view?.post {
                    view?.setCurrentItem(1, false)
                }
            } else if (view?.currentItem == 0) {
                view?.post {
                    view?.setCurrentItem(count - 2, false)
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val adapter = pageAdapter ?: return

            // The indicator is looked up on first selection, since the render tree may not be
            // ready when attributes are bound.
            initIndicatorComponent()

            val realPos = adapter.realPosition(position)
            indicatorComponent?.setSelectedPosition(realPos)
            val child = attachedChildCompMap[realPos]
            // The selected page may not be bound yet, so it is checked again after 20 ms. If it is
            // still missing, no exposure fires.
            if (child == null) {
                ThreadUtil.postToUiThread({
                    val exposedChild = attachedChildCompMap[realPos]
                    if (exposedChild != null) {
                        childExposed(exposedChild, realPos)
                    }
                }, 20)
            } else {
                childExposed(child, realPos)
            }
        }
    }

    /**
     * Returns the cached source for an index, or builds one from the wrapper template with
     * dataList[index]. An out-of-range index, a missing AST or an empty raw map gives null. Null
     * results are not cached, so they are retried on every bind.
     */
    private fun getItemComponent(index: Int): DslComponent<View>? {
        return childCompMap[index] ?: run {
            createChildWrapper ?: return null
            if (index < 0 || index >= dataList.size) {
                return null
            }
            val wrapper = createChildWrapper ?: return null
            if (wrapper.templateInfo.astMap != null && !wrapper.childRawMap.isEmpty()) {
                val diar = ComponentTreeCreator(context, context.factory).createListItemComponent(
                    wrapper.templateInfo,
                    wrapper.childRawMap,
                    dataList[index],
                    index,
                    wrapper.renderData,
                    wrapper.itemAlias,
                    wrapper.indexAlias,
                    wrapper.layoutIndex,
                    kittYogaNode != null
                )
                if (diar != null) {
                    childCompMap[index] = diar
                }
                diar
            } else {
                null
            }
        }
    }

    /**
     * If the renderer has no root yet, or the context is not a CanvasContextImpl, the lookup is
     * posted 20 ms later. A renderer that is still null then leaves no indicator, and the lookup
     * is not retried.
     */
    private fun initIndicatorComponent() {
        if (!initIndicator) {
            val dslRenderer = if (context is CanvasContextImpl) (context as CanvasContextImpl).dslRenderer else null
            if (dslRenderer?.rootComponent == null) {
                ThreadUtil.postToUiThread({
                    indicatorComponent = dslRenderer?.findComponentByTag(indicatorTag) as DslPageIndicatorViewComponent?
                    initIndicator = true
                }, 20)
            } else {
                indicatorComponent = dslRenderer.findComponentByTag(indicatorTag) as DslPageIndicatorViewComponent?
                initIndicator = true
            }
        }
    }

    /**
     * Appended children become page sources keyed by index instead of view children, and their
     * parent link is cleared.
     */
    override fun appendChild(child: Component<out View>, index: Int) {
        child.parent = null
        childCompMap[index] = child as DslComponent<View>
    }

    /**
     * Drops displayed copies, exposure history and sources before adopting the new component's
     * data. With a wrapper, sources are rebuilt lazily; without one, the new component's appended
     * sources are taken over.
     */
    override fun diffUpdateComponent(newCom: Component<out View>) {
        detachedChildComponent()
        childExposedSet.clear()
        childCompMap.clear()
        val child = newCom as IDelayCreateChild
        if (child.createChildWrapper == null) {
            createChildWrapper = null
            dataList = child.dataList
            childCompMap.putAll((newCom as DslPageLayoutComponent).childCompMap)
        } else {
            createChildWrapper = child.createChildWrapper
            dataList = child.dataList
        }
        super.diffUpdateComponent(newCom)
    }

    /**
     * Unregistering first keeps repeated binds from stacking the same callback. A fresh adapter
     * means new holders with no copies.
     */
    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        view?.unregisterOnPageChangeCallback(pageChangeCallback)
        view?.registerOnPageChangeCallback(pageChangeCallback)
        childExposedSet.clear()
        pageAdapter = DslViewPagerAdapter()
        view?.adapter = pageAdapter
        if (infinite) {
            // In infinite mode, position 1 is the first real item.
            view?.setCurrentItem(1, false) //定位到第一个位置
        }
    }

    override var dataList: List<Any> = emptyList()

    override var createChildWrapper: DslDelayCreateChildWrapper? = null

    /**
     * Same adoption as diffUpdateComponent, but without detaching pages or clearing exposure
     * history.
     */
    override fun onCopyAttrs(comp: DslComponent<out View>) {
        super.onCopyAttrs(comp)
        val child = comp as IDelayCreateChild
        dataList = child.dataList
        createChildWrapper = child.createChildWrapper
        childCompMap.clear()
        if (createChildWrapper == null) {
            childCompMap.putAll((comp as DslPageLayoutComponent).childCompMap)
        }
    }

    override fun onDetached() {
        super.onDetached()
        // For a template with this name, bound page views stay attached after this component
        // detaches.
        if (context.template.name == "search_trending_starter") return
        detachedChildComponent()
    }

    override fun onSetTypedAttrs(
        attributeMap: Map<String, Any?>,
        needUpdateKeys: Set<String>
    ) {
        super.onSetTypedAttrs(attributeMap, needUpdateKeys)
        this.indicatorTag = safeToString(attributeMap["indicator_tag"])
        this.infinite = safeToBoolean(attributeMap["infinite"], false)
    }

    override fun createViewInstance(): ViewPager2 {
        return ViewPager2(context.context)
    }

    fun detachedComponent() {
        detachedChildComponent()
    }

    /**
     * Keeps the bound copy across rebinds, and the data index it last showed in pos.
     */
    inner class DslViewPagerHolder(context: Context) : RecyclerView.ViewHolder(
        DslContainerView(context)
    ) {
        var pos = 0
        var component: DslComponent<out View>? = null
        private val rootView: DslContainerView
        fun attachComponent(component: DslComponent<out View>) {
            this.component = component
            rootView.attachComponent(component)
        }

        init {
            // ViewPager2 requires every page to fill it, so the item view uses MATCH_PARENT in
            // both directions.
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            rootView = itemView as DslContainerView
        }
    }

    inner class DslContainerView(context: Context) : FrameLayout(context) {
        var component: DslComponent<out View>? = null
        fun attachComponent(component: DslComponent<out View>) {
            // A component without a view is ignored, and the previously held component stays.
            if (component.view == null) return
            this.component = component
            val componentLayoutParams = component.layoutParams
            val layoutParams = LayoutParams(
                componentLayoutParams.layoutWidth,
                componentLayoutParams.layoutHeight
            )
            layoutParams.leftMargin = componentLayoutParams.marginLeft
            layoutParams.rightMargin = componentLayoutParams.marginRight
            layoutParams.topMargin = componentLayoutParams.marginTop
            layoutParams.bottomMargin = componentLayoutParams.marginBottom
            // Inside this FrameLayout, rootView resolves to View.getRootView(). So the view is
            // moved into this container, replacing earlier pages, unless its parent is that root
            // view. In that case only its layout params are updated.
            if (component.view!!.parent != rootView) {
                val parent = component.view!!.parent
                // The nullable type check also matches a null parent, which the safe call then
                // skips.
                if (parent is ViewGroup?) {
                    parent?.removeView(component.view)
                }
                removeAllViews()
                addView(component.view, layoutParams)
            } else {
                component.view?.layoutParams = layoutParams
            }
        }

        /**
         * Lays out the component tree with the incoming specs before FrameLayout measures its
         * child.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            component?.let {
                DslKittUtils.measureAndLayout(component!!, widthMeasureSpec, heightMeasureSpec)
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private var pageAdapter: DslViewPagerAdapter? = null

    inner class DslViewPagerAdapter : RecyclerView.Adapter<DslViewPagerHolder>() {

        /**
         * Infinite mode adds one padding page at each end, but an empty list gives no pages at
         * all.
         */
        override fun getItemCount(): Int {
            if (dataList.isEmpty()) return 0
            // Infinite mode adds one padding page at each end
            if (infinite) {
                return dataList.size + 2
            }

            return dataList.size
        }

        /**
         * Shifts by one and wraps: with 3 items, position 0 gives (-1+3)%3 = 2, position 1 gives
         * 0, and position 4 gives 3%3 = 0. Outside infinite mode, the position is used as is.
         */
        fun realPosition(position: Int) : Int {
            if (dataList.isEmpty()) return position
            var realPosition = position
            if (infinite) {
                realPosition--
                realPosition = (realPosition + dataList.size) % dataList.size
            }
            return realPosition
        }

        override fun onBindViewHolder(holder: DslViewPagerHolder, position: Int) {
            val realPosition = realPosition(position)
            // No source for the index leaves the holder showing whatever it held before.
            val sourceChild = getItemComponent(realPosition) ?: return

            // Each holder copies a source only once. Later binds reuse that copy even for a
            // different index, and the diff below brings it in line with the new source.
            if (holder.component == null) {
                holder.component = ComponentTreeCreator.copyComponent(sourceChild, null) as? DslComponent<View>
            }

            val component = holder.component ?: return
            try {
                if (component.view == null) {
                    DslRenderTask.createKittView(component, null)
                    component.bindViewData()
                    component.onAttached()
                } else {
                    val diffManager = ComponentDiffManager()
                    diffManager.diff(sourceChild, component)
                }

                val kittContext = component.context as? CanvasContextImpl
                // The renderer's action handlers are registered on the copy on every bind, because
                // the copy is made outside the main tree.
                kittContext?.dslRenderer?.getActionHandlers()?.forEach { entry ->
                    component.registerActionHandlerRecursive(entry.key, entry.value)
                }

                attachedChildCompMap[realPosition] = component as DslComponent<View>
                attachedChildCompSet.add(component)
                holder.attachComponent(component)
                holder.pos = realPosition
            } catch (e: Throwable) {
                DslRenderErrorMonitor.track(
                    template.name, template.version, -1015, "PageLayout渲染子视图失败｜${e.message}", e
                )
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, "PageLayout渲染子视图失败｜${e.message}")
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DslViewPagerHolder {
            return DslViewPagerHolder(parent.context)
        }
    }

    /**
     * Type name that identifies this component.
     */
    override fun type(): String = "PageLayout"
}
