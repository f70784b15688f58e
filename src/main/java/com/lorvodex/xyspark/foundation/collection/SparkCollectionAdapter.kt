package com.lorvodex.xyspark.foundation.collection

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.ISparkItemModel
import java.lang.ref.WeakReference

/**
 * [MultiTypeAdapter] variant that manages Spark node bindings and visibility callbacks.
 */
class SparkCollectionAdapter
constructor(
    private val config: XYSparkCollectionViewConfig,
    private val delegateProvider: () -> XYSparkCollectionViewDelegate?,
    private val sceneIdProvider: () -> String,
    engine: XYSparkEngine?,
    private val collectionViewRef: WeakReference<XYSparkCollectionView>
): MultiTypeAdapter() {
    
    // Held weakly so the adapter does not keep the RecyclerView alive.
    private var recyclerViewRef: WeakReference<RecyclerView>? = null

    private val visibleNodes = mutableMapOf<XYSparkCollectionItemBinder.ViewHolder, VisibleNode>()
    private val exposedKeys = mutableSetOf<String>()
    /**
     * Model classes already registered with this adapter, native cells and Spark items alike.
     */
    private val nativeModelClasses = mutableSetOf<Class<*>>()

    private val itemBinder = engine?.let {
        XYSparkCollectionItemBinder(it, createBinderListener())
    }

    private val exposureScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            reportExposures()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportExposures()
            }
        }
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerViewRef = WeakReference(recyclerView)
        // Without auto exposure no listener is added; reportExposures then runs only when called
        // directly.
        if (!config.enableAutoExposure) return
        recyclerView.addOnScrollListener(exposureScrollListener)
        // Posted so the first scan runs after layout, when item views have bounds.
        recyclerView.post { reportExposures() }
    }

    /**
     * Starts tracking [node] for [holder], replacing any other node the holder tracked.
     */
    fun trackVisibleNode(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
        val adapterPosition = holder.adapterPosition
        val existing = visibleNodes[holder]
        // Identity check: an equal but distinct node counts as a replacement.
        if (existing?.node === node) {
            // The same node is already tracked: only record a newly known position, report the bind
            // once the position becomes known for the first time, and rescan exposures.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                val hadUnknownPosition = existing.position == RecyclerView.NO_POSITION
                existing.position = adapterPosition
                if (hadUnknownPosition) {
                    collectionViewRef.get()?.let { collectionView ->
                        delegateProvider()?.onCellBound(collectionView, adapterPosition, node)
                    }
                }
                if (config.enableAutoExposure) {
                    recyclerViewRef?.get()?.post { reportExposures() }
                }
            }
            return
        }
        if (existing != null) {
            // The previous node is dropped and reported before the new one is tracked.
            removeVisibleNode(holder, existing.node)
        }
        // The position may still be NO_POSITION here; the branch above fills it in on a later
        // call.
        visibleNodes[holder] = VisibleNode(node, adapterPosition)
        collectionViewRef.get()?.let { collectionView ->
            if (adapterPosition != RecyclerView.NO_POSITION) {
                delegateProvider()?.onCellBound(collectionView, adapterPosition, node)
            }
        }
        if (config.enableAutoExposure) {
            recyclerViewRef?.get()?.post {
                reportExposures()
            }
        }
    }

    /**
     * Reports each tracked node whose view is on screen, once per exposure key.
     */
    fun reportExposures() {
        val recyclerView = recyclerViewRef?.get() ?: return
        // Copied first because delegate callbacks and notifyExposed2 may add or remove tracked
        // nodes, and changing the map while iterating it directly would break the loop.
        val snapshot = visibleNodes.toList()
        snapshot.forEach { (holder, visibleNode) ->
            // Use the latest adapter position, falling back to the one recorded at bind time.
            val adapterPosition = getHolderPosition(holder, visibleNode.position)
            // A holder without a model is not marked exposed, so a later scan can still report it.
            val model = holder.model ?: return@forEach
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return@forEach
            }
            val itemView = holder.itemView
            if (!isViewVisible(recyclerView, itemView)) {
                return@forEach
            }
            val key = buildExposureKey(model)
            // add returns false for a key already seen, and keys are never removed, so each scene
            // and raw key is reported at most once for the adapter's lifetime, even after
            // scrolling away and back.
            if (exposedKeys.add(key)) {
                visibleNode.node.notifyExposed2(true)
                collectionViewRef.get()?.let { collectionView ->
                    delegateProvider()?.onCellExposed(
                        collectionView,
                        adapterPosition,
                        visibleNode.node
                    )
                }
            }
        }
    }

    /**
     * Returns the tracked Spark nodes in adapter order.
     */
    fun getVisibleSparkNodes(): List<XYSparkNode> {
        // Entries whose position is still NO_POSITION (-1) sort ahead of all others.
        return visibleNodes
            .entries
            .sortedBy { entry -> getHolderPosition(entry.key, entry.value.position) }
            .map { entry -> entry.value.node }
    }

    /**
     * Stops tracking [node] for [holder] and reports it to the delegate when its position is known.
     */
    fun removeVisibleNode(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
        val existing = visibleNodes[holder] ?: return
        // A callback for a node that has since been replaced on this holder is ignored.
        if (existing.node !== node) return
        visibleNodes.remove(holder)
        val adapterPosition = getHolderPosition(holder, existing.position)
        collectionViewRef.get()?.let { collectionView ->
            if (adapterPosition != RecyclerView.NO_POSITION) {
                delegateProvider()?.onCellClicked(collectionView, adapterPosition, node)
            }
        }
    }

    private fun isViewVisible(recyclerView: RecyclerView, view: View): Boolean {
        // Views being removed or animated out have no adapter position and are never counted.
        if (!view.isShown || recyclerView.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return false
        }
        // Any visible area of the view counts as visible.
        val bounds = Rect()
        // getLocalVisibleRect returns false when the view is fully clipped; the size checks reject
        // empty rectangles.
        return view.getLocalVisibleRect(bounds) && bounds.width() > 0 && bounds.height() > 0
    }
    
    fun <T: Any> registerNativeCell(
        modelClass: Class<T>,
        itemCreator: (ViewGroup) -> View,
        bindView: (View, T, Int) -> Unit
    ) {
        nativeModelClasses.add(modelClass)
        register(modelClass, object : ItemViewBinder<T, NativeViewHolder>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NativeViewHolder {
                val view = itemCreator(parent)
                return NativeViewHolder(view)
            }

            override fun onBindViewHolder(holder: NativeViewHolder, item: T) {
                val adapterPosition = holder.adapterPosition
                // Binding is skipped entirely when the holder has no position yet.
                if (adapterPosition == RecyclerView.NO_POSITION) return
                bindView(holder.itemView, item, adapterPosition)
            }
        })
    }

    /**
     * Registers the shared Spark item binder once for each Spark item model class found in [items].
     */
    fun registerSparkItemClasses(items: List<Any>) {
        items.asSequence()
            .filterIsInstance<ISparkItemModel>()
            .map { it.javaClass }
            .filter { nativeModelClasses.add(it) }
            .forEach { modelClass ->
                itemBinder?.let { register(modelClass, it) }
            }
    }
    
    // region Item Binder
    class NativeViewHolder(view: View): RecyclerView.ViewHolder(view)

    // position is mutable so it can be filled in once the holder's adapter position becomes known.
    private data class VisibleNode(
        val node: XYSparkNode,
        var position: Int
    )
    // endregion

    // region Item Binder Listener
    /**
     * Forwards item binder callbacks to node tracking and the collection view delegate.
     */
    private fun createBinderListener(): XYSparkCollectionItemBinder.Listener {
        return object : XYSparkCollectionItemBinder.Listener {
            override fun onNodeRendered(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
                // A render on a detached holder is not tracked; onNodeAttached tracks it once it
                // attaches.
                if (holder.isAttached()) {
                    trackVisibleNode(holder, node)
                }
            }

            override fun onNodeClicked(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
                val adapterPosition = holder.adapterPosition
                collectionViewRef.get()?.let { collectionView ->
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        delegateProvider()?.onCellClicked(collectionView, adapterPosition, node)
                    }
                }
            }
            
            override fun onNodeAttached(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
                trackVisibleNode(holder, node)
            }

            override fun onNodeDetached(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
                removeVisibleNode(holder, node)
            }

            override fun onNodeUnbound(holder: XYSparkCollectionItemBinder.ViewHolder, node: XYSparkNode) {
                removeVisibleNode(holder, node)
            }
        }
    }
    // endregion

    // region Utils
    /**
     * Builds an exposure identity scoped to one scene and one raw item key.
     */
    private fun buildExposureKey(model: ISparkItemModel): String {
        // For scene "home" and raw key "42" this gives "home_42"; a different scene id makes the
        // same item reportable again.
        return "${sceneIdProvider()}_${model.rawKey}"
    }

    private fun getHolderPosition(holder: XYSparkCollectionItemBinder.ViewHolder, fallback: Int): Int {
        val currentPosition = holder.adapterPosition
        return if (currentPosition == RecyclerView.NO_POSITION) {
            fallback
        } else {
            currentPosition
        }
    }
    // endregion
}
