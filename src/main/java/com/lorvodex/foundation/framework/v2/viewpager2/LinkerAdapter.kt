/*
 * Pages each adapter position of a ViewPager2 with a PagerViewLinker. Every bound holder gets a
 * FrameLayout container, a linker is created lazily per item id, and the linker's view is moved
 * into that container once the linker is shown. Two maps hold the state: linkers by item id, and
 * the container view id each item id is bound to; binding, recycling and stale-item cleanup keep
 * the two in step. LinkerMaxLifecycleEnforcer, created when the adapter joins a RecyclerView,
 * reacts to page and data changes and, while the pager is idle, shows the current page's linker
 * and hides every other attached one.
 */
package com.lorvodex.foundation.framework.v2.viewpager2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.ArraySet
import androidx.collection.LongSparseArray
import androidx.core.util.Preconditions
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

abstract class LinkerAdapter : RecyclerView.Adapter<LinkerViewHolder>() {
    /**
     * Linkers keyed by item id; entries are created in ensureLinker and dropped in detachLinker.
     */
    private var linkers: LongSparseArray<PagerViewLinker<*, *, *, *>> = LongSparseArray()
    /**
     * Maps each item id to the id of the container FrameLayout it is bound to; itemForViewHolder
     * searches it by value.
     */
    private var holderIds: LongSparseArray<Int> = LongSparseArray()

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private var lifecycleEnforcer: LinkerMaxLifecycleEnforcer? = null

    /**
     * Receives every linker in attachViewToHolder and loses it in detachLinker, so it must be
     * initialized before the first bind or attach.
     */
    private lateinit var parentLinker: Pager2ParentViewLinker<*, *, *, *>

    init {
        // Calls super directly because this class's own setHasStableIds override always throws.
        super.setHasStableIds(true)
    }

    /**
     * Called from ensureLinker only when no linker exists yet for the item id, with the holder's
     * container as the parent.
     */
    abstract fun createLinker(viewParent: ViewGroup, position: Int): PagerViewLinker<*, *, *, *>

    fun getLinkers(): androidx.collection.LongSparseArray<PagerViewLinker<*, *, *, *>> {
        return this.linkers
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): LinkerViewHolder {
        return LinkerViewHolder.create(parent)
    }

    override fun onBindViewHolder(
        holder: LinkerViewHolder, position: Int
    ) {
        val linkerId: Long = holder.getItemId()
        val viewHolderId: Int = holder.container.id
        // Container ids are generated once per holder, so a reused holder still carries the
        // mapping of the item it showed before.
        val boundLinkerId: Long? = itemForViewHolder(viewHolderId)
        // Example: a holder whose container id is 7 showed item 2 and is now bound to item 5; the
        // linker for 2 is detached and its mapping removed before 5 is recorded against 7.
        if (boundLinkerId != null && boundLinkerId != linkerId) {
            detachLinker(boundLinkerId)
            holderIds.remove(boundLinkerId)
        }
        holderIds.put(linkerId, viewHolderId)
        ensureLinker(holder, position)
        val container: FrameLayout = holder.container
        // A container already in the window gets no further onViewAttachedToWindow call, so it is
        // expected to have no parent yet; the listener waits for the first layout in which it has
        // one, attaches the linker view, then removes itself.
        if (ViewCompat.isAttachedToWindow(container)) {
            if (container.getParent() != null) {
                throw IllegalStateException("Design assumption violated.")
            }
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    if (container.getParent() != null) {
                        container.removeOnLayoutChangeListener(this)
                        attachViewToHolder(holder)
                    }
                }
            })
        }
        // Runs after every bind to drop linkers whose ids containsItem no longer accepts.
        removeStaleLinkers()
    }

    /**
     * Linear scan over holderIds; returns the item id bound to the given container id, null when
     * there is none, and throws when two items claim the same container.
     */
    fun itemForViewHolder(viewHolderId: Int): Long? {
        var boundLinkerId: Long? = null
        for (index in 0 until holderIds.size()) {
            val holderId: Int? = holderIds.valueAt(index)
            if (holderId != null && holderId == viewHolderId) {
                if (boundLinkerId != null) {
                    throw IllegalStateException(
                        "Design assumption violated: " +
                                "a ViewHolder can only be bound to one item at a time."
                    )
                }
                boundLinkerId = holderIds.keyAt(index)
            }
        }
        return boundLinkerId
    }

    override fun onViewAttachedToWindow(
        holder: LinkerViewHolder
    ) {
        attachViewToHolder(holder)
        removeStaleLinkers()
    }

    override fun onViewRecycled(
        holder: LinkerViewHolder
    ) {
        // Detaching here and dropping the mapping means createLinker builds a fresh linker if the
        // item is bound again.
        val linkerId: Long? = itemForViewHolder(holder.container.id)
        if (linkerId != null) {
            detachLinker(linkerId)
            holderIds.remove(linkerId)
        }
    }

    override fun onFailedToRecycleView(
        holder: LinkerViewHolder
    ): Boolean {
        // Let RecyclerView recycle the holder anyway.
        return true
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Throws IllegalArgumentException if the adapter is already attached elsewhere, so only
        // one enforcer exists at a time.
        Preconditions.checkArgument(lifecycleEnforcer == null)
        val enforcer = LinkerMaxLifecycleEnforcer()
        // register throws IllegalStateException when the RecyclerView's parent is not a
        // ViewPager2, in which case the field stays null.
        enforcer.register(recyclerView)
        lifecycleEnforcer = enforcer
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        lifecycleEnforcer?.unregister(recyclerView)
        // Cleared so the adapter can be attached to a RecyclerView again.
        lifecycleEnforcer = null
    }

    private fun ensureLinker(viewHolder: LinkerViewHolder, position: Int) {
        val linkerId: Long = getItemId(position)
        if (!linkers.containsKey(linkerId)) {
            val linker: PagerViewLinker<*, *, *, *> =
                createLinker(viewHolder.container, position)
            linkers.put(linkerId, linker)
        }
    }

    /**
     * Three cases: the linker is attached and its view has a parent, so the view is moved only if
     * it sits in another container; the linker is attached but its view is parentless, so the view
     * is added directly; or the linker is not attached, so it joins parentLinker and its view is
     * added only when it is first shown. Throws if ensureLinker has not created a linker for the
     * holder's id.
     */
    private fun attachViewToHolder(holder: LinkerViewHolder) {
        val linkerId: Long = holder.itemId
        val container: FrameLayout = holder.container
        val linker = linkers[linkerId] ?: throw IllegalStateException("Design assumption violated.")
        val rootView: View = linker.view

        val linkerAttached = linker.isAttached
        if (linkerAttached && rootView.parent != null) {
            if (rootView.parent != container) {
                addViewToContainer(rootView, container)
            }
            return
        }
        if (linkerAttached) {
            addViewToContainer(rootView, container)
            return
        }
        parentLinker.attachChildLinker(linker)
        scheduleViewAttach(linker, container)
        // Without force this pass only runs when the current page's id differs from the last one
        // handled.
        lifecycleEnforcer?.updateActiveLinker(false)
    }

    /**
     * The listener acts once: the first onShow moves the view into the container and unregisters
     * the listener; onHide does nothing.
     */
    fun scheduleViewAttach(
        linker: PagerViewLinker<*, *, *, *>,
        container: FrameLayout
    ) {
        linker.addOnStateChangeListener(object : PagerViewLinker.OnStateChangeListener {
            override fun onShow(firstShow: Boolean) {
                addViewToContainer(linker.view, container)
                linker.removeOnStateChangeListener(this)
            }

            override fun onHide() {
            }
        })
    }

    /**
     * Keeps at most one child in the container: two or more children throw, an existing other
     * child is replaced, and the view leaves its old parent first because addView rejects a view
     * that already has one.
     */
    private fun addViewToContainer(view: View, container: FrameLayout) {
        if (container.childCount > 1) {
            throw IllegalStateException("Design assumption violated.")
        }
        if (view.parent === container) {
            return
        }
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        container.addView(view)
    }

    /**
     * Empties the container holding the linker's view; a linker that is not attached is only
     * removed from the map, while an attached one is also detached from parentLinker.
     */
    private fun detachLinker(linkerId: Long) {
        val linker = linkers[linkerId]
        if (linker != null) {
            (linker.view.parent as FrameLayout?)?.removeAllViews()
            if (!linker.isAttached) {
                linkers.remove(linkerId)
                return
            }
            val container = linker.view.parent
            if (container is FrameLayout) {
                val child = container.parent
                if (child is ViewGroup) {
                    child.removeView(container)
                }
            }
            parentLinker.detachChildLinker(linker)
            linkers.remove(linkerId)
        }
    }

    private fun removeStaleLinkers() {
        // Ids are collected first and detached afterwards so linkers is not changed while its own
        // index loop runs; holderIds can be edited inline because it is not the map being
        // iterated.
        val toRemove = ArraySet<Long>()
        run {
            var i = 0
            val size: Int = linkers.size()
            while (i < size) {
                val linkerId: Long = linkers.keyAt(i)
                // With the default containsItem, id 4 becomes stale once itemCount drops to 4 or
                // lower.
                if (!containsItem(linkerId)) {
                    toRemove.add(linkerId)
                    holderIds.remove(linkerId)
                }
                i++
            }
        }
        for (linkerId in toRemove) {
            detachLinker(linkerId)
        }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        throw UnsupportedOperationException("Stable Ids are required for the adapter to function properly, and the adapter takes care of setting the flag.")
    }

    /**
     * Valid ids are 0 until itemCount because getItemId returns the position; an override of
     * getItemId without a matching override here would make removeStaleLinkers drop linkers for
     * valid items.
     */
    open fun containsItem(itemId: Long): Boolean {
        return itemId >= 0 && itemId < itemCount
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the pager, both callbacks and the id of the page last shown; lastItemId starts as
     * NO_ID so the first eligible update always runs.
     */
    inner class LinkerMaxLifecycleEnforcer {
        var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
        var dataObserver: RecyclerView.AdapterDataObserver? = null
        var viewPager: ViewPager2? = null
        var lastItemId = RecyclerView.NO_ID

        fun register(recyclerView: RecyclerView) {
            viewPager = findViewPager(recyclerView)
            // Scroll-state changes and selection both trigger an unforced pass; the idle check in
            // updateActiveLinker defers the work until scrolling stops.
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    updateActiveLinker(false)
                }

                override fun onPageSelected(position: Int) {
                    updateActiveLinker(false)
                }
            }
            pageChangeCallback?.let {
                viewPager?.registerOnPageChangeCallback(
                    it
                )
            }

            // Every data notification forces a pass even when the current item id is unchanged.
            dataObserver = object : DataSetChangeObserver() {
                override fun onChanged() {
                    updateActiveLinker(true)
                }
            }
            registerAdapterDataObserver(dataObserver!!)
        }

        fun unregister(recyclerView: RecyclerView) {
            // The pager is looked up again from the RecyclerView instead of using the stored
            // field.
            val viewPager: ViewPager2 = findViewPager(recyclerView)
            pageChangeCallback?.let {
                viewPager.unregisterOnPageChangeCallback(
                    it
                )
            }
            dataObserver?.let {
                unregisterAdapterDataObserver(
                    it
                )
            }
            this.viewPager = null
        }

        /**
         * Returns without change when there is no pager, the pager is scrolling, there are no
         * linkers or items, the current position is out of range, the id is unchanged and not
         * forced, or the current linker is missing or unattached. Otherwise it records the id,
         * hides every other attached linker and then shows the current one. Example: linkers 0, 1
         * and 2 are attached and the pager idles on 1, so 0 and 2 get hide() and 1 gets show().
         */
        fun updateActiveLinker(forceUpdate: Boolean) {
            val pager = viewPager ?: return
            if (pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
                return
            }

            if (linkers.isEmpty() || itemCount == 0) {
                return
            }
            val currentItem = pager.currentItem
            if (currentItem >= itemCount) {
                return
            }
            val currentItemId: Long = getItemId(currentItem)
            if (currentItemId == lastItemId && !forceUpdate) {
                return
            }
            val currentLinker = linkers[currentItemId]
            // lastItemId is left unchanged here, so a later call retries once the current linker
            // is attached.
            if (currentLinker == null || !currentLinker.isAttached) {
                return
            }
            lastItemId = currentItemId

            var toShow: PagerViewLinker<*, *, *, *>? = null
            // Hide every attached linker except the current one, which is shown afterwards
            for (index in 0 until linkers.size()) {
                val linkerId: Long = linkers.keyAt(index)
                val linker: PagerViewLinker<*, *, *, *> =
                    linkers.valueAt(index)
                if (linker.isAttached) {
                    if (linkerId != lastItemId) {
                        linker.hide()
                    } else {
                        toShow = linker
                    }
                }
            }
            toShow?.show()
        }

        fun findViewPager(
            recyclerView: RecyclerView
        ): ViewPager2 {
            val parent = recyclerView.parent
            if (parent is ViewPager2) {
                return parent as ViewPager2
            } else {
                throw IllegalStateException("Expected ViewPager2 instance. Got: $parent")
            }
        }
    }



    /**
     * Routes every range notification to onChanged, so a subclass handles a single callback.
     */
    abstract class DataSetChangeObserver : RecyclerView.AdapterDataObserver() {
        abstract override fun onChanged()
        override fun onItemRangeChanged(
            positionStart: Int,
            itemCount: Int
        ) {
            onChanged()
        }

        override fun onItemRangeChanged(
            positionStart: Int,
            itemCount: Int,
            payload: Any?
        ) {
            onChanged()
        }

        override fun onItemRangeInserted(
            positionStart: Int,
            itemCount: Int
        ) {
            onChanged()
        }

        override fun onItemRangeRemoved(
            positionStart: Int,
            itemCount: Int
        ) {
            onChanged()
        }

        override fun onItemRangeMoved(
            fromPosition: Int,
            toPosition: Int,
            itemCount: Int
        ) {
            onChanged()
        }
    }
}
