/*
 * Wraps a RecyclerView in a FrameLayout and passes its scroll, refresh and load-more events to an
 * optional delegate. setupAdapter builds a SparkCollectionAdapter from the current config, getters
 * for the delegate and scene id, the engine and a weak self reference, then registers every stored
 * native cell on it and attaches it. setupRecyclerView picks a layout manager from
 * config.layoutMode and installs a scroll listener. Each scroll event goes to the delegate and
 * then to checkLoadMore, which uses loadingMore and loadMoreItemCount to keep one request pending
 * until the item count changes. Because adapter is lateinit, the accessors that read it need
 * setupAdapter to have run first.
 */
package com.lorvodex.xyspark.foundation.collection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.foundation.R
import java.lang.ref.WeakReference

// 容器 XYSparkCollectionView（RecyclerView 封装）
open class XYSparkCollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State {
        IDLE, LOADING, LOADED, EMPTY, ERROR, REFRESHING
    }

    interface NativeCellRegistration {
        fun register(adapter: SparkCollectionAdapter)
    }

    /**
     * Keeps the item class, view factory and binder, and hands them to the adapter only when
     * register is called, so one instance can be applied to each new adapter.
     */
    open class TypedNativeCellRegistration<T : Any>(
        private val itemClass: Class<T>,
        private val viewFactory: (ViewGroup) -> View,
        private val cellBinder: (View, T, Int) -> Unit
    ) : NativeCellRegistration {
        override fun register(adapter: SparkCollectionAdapter) {
            adapter.registerNativeCell(itemClass, viewFactory) { view, item, position ->
                cellBinder(view, item, position)
            }
        }
    }

    /**
     * The view fills its parent and gets a fixed resource id; clipToPadding false lets items
     * scroll into the padding area instead of being cut off at it.
     */
    private val recyclerView: RecyclerView = RecyclerView(context).apply {
        id = R.id.xyspark_recycler_view
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        clipToPadding = false
    }

    /**
     * Reading this before setupAdapter has run throws UninitializedPropertyAccessException, which
     * includes getItemCount, getVisibleSparkViews and checkLoadMore.
     */
    private lateinit var adapter: SparkCollectionAdapter

    private var config: XYSparkCollectionViewConfig = XYSparkCollectionViewConfig()
    private var state: State = State.IDLE
    private var loadingMore: Boolean = false
    /**
     * Item count recorded when onLoadMore was last sent; -1 until the first request.
     */
    private var loadMoreItemCount: Int = -1
    /**
     * checkLoadMore fires only when this and config.enableLoadMore are both true.
     */
    private var loadMoreEnabled: Boolean = true

    private var sceneId: String = ""

    /**
     * A linked map keeps insertion order, so registrations reach the adapter in the order they
     * were added, and a second registration for the same class replaces the first.
     */
    private val nativeCellRegistrations = linkedMapOf<Class<*>, NativeCellRegistration>()

    var delegate: XYSparkCollectionViewDelegate? = null

    var stateProvider: XYSparkCollectionViewStateProvider = DefaultStateProvider()

    init {
        addView(recyclerView)
    }

    private fun setupAdapter(engine: XYSparkEngine) {
        // The delegate and sceneId lambdas read the fields each time they are invoked, so later
        // assignments reach the adapter without rebuilding it; the weak reference keeps the
        // adapter from holding this view strongly.
        adapter = SparkCollectionAdapter(
            config,
            { delegate },
            { sceneId },
            engine,
            WeakReference(this)
        )
        // 注册所有原生 Cell
        nativeCellRegistrations.values.forEach { registration ->
            registration.register(adapter)
        }
        recyclerView.adapter = adapter
        adapter.attachRecyclerView(recyclerView)
    }

    private fun setupRecyclerView() {
        // CUSTOM without a customLayoutManager falls back to a default vertical
        // LinearLayoutManager; numberOfColumns is used only by WATERFALL and GRID.
        val layoutManager = when (config.layoutMode) {
            XYSparkCollectionViewConfig.LayoutMode.SINGLE_COLUMN ->
                LinearLayoutManager(context, config.scrollDirection, false)

            XYSparkCollectionViewConfig.LayoutMode.WATERFALL ->
                StaggeredGridLayoutManager(
                    config.numberOfColumns,
                    config.scrollDirection
                )

            XYSparkCollectionViewConfig.LayoutMode.GRID ->
                GridLayoutManager(context, config.numberOfColumns, config.scrollDirection, false)

            XYSparkCollectionViewConfig.LayoutMode.CUSTOM ->
                config.customLayoutManager ?: LinearLayoutManager(context)
        }

        recyclerView.layoutManager = layoutManager

        // 预加载
        if (layoutManager is LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so it gets this value too;
            // StaggeredGridLayoutManager does not.
            layoutManager.initialPrefetchItemCount = config.prefetchItemCount
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                delegate?.onScrolled(this@XYSparkCollectionView, dx, dy)

                // 加载更多
                checkLoadMore()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                delegate?.onScrollStateChanged(this@XYSparkCollectionView, newState)
            }
        })
    }

    /**
     * Example: with 20 items and last visible position 17, 17 >= 17 sends onLoadMore and records
     * 20; further scrolls send nothing until the count changes, for example to 30. If the count
     * stays at 20, no further request is sent.
     */
    private fun checkLoadMore() {
        // A pending load-more ends once the item count differs from the count at its request.
        if (loadingMore && adapter.itemCount != loadMoreItemCount) {
            loadingMore = false
        }
        if (config.enableLoadMore && !loadingMore && loadMoreEnabled) {
            val layoutManager = recyclerView.layoutManager
            val lastVisiblePosition = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
                is StaggeredGridLayoutManager -> {
                    // One last-visible position per span; the largest one marks how far the list
                    // has scrolled.
                    val positions = IntArray(layoutManager.spanCount)
                    layoutManager.findLastVisibleItemPositions(positions)
                    positions.maxOrNull() ?: -1
                }
                else -> -1
            }

            // 列表非空且最后可见位置距末尾不足 3 项时触发
            val totalItemCount = adapter.itemCount
            // With 1 or 2 items the threshold is negative, so even -1 from an unrecognised layout
            // manager qualifies: 2 items gives -1 >= -1.
            if (totalItemCount > 0 && lastVisiblePosition >= totalItemCount - 3) {
                loadingMore = true
                loadMoreItemCount = totalItemCount
                delegate?.onLoadMore(this)
            }
        }
    }

    companion object {}

    /**
     * Sets state before calling onRefresh, so the state is already REFRESHING while the delegate
     * handles the request.
     */
    private fun onRefreshRequested() {
        state = State.REFRESHING
        delegate?.onRefresh(this)
    }

    // ============③公开 API ============
    fun getRecyclerViewInstance(): RecyclerView {
        // Callers get the live view, so changes they make to its layout manager or adapter bypass
        // config.
        return recyclerView
    }

    fun getItemCount(): Int {
        return adapter.itemCount
    }

    fun getVisibleSparkViews(): List<XYSparkNode> {
        return adapter.getVisibleSparkNodes()
    }

    fun setSceneId(sceneId: String) {
        // Takes effect on the adapter at once, because the adapter reads sceneId through a lambda.
        this.sceneId = sceneId
    }
}
