/*
 * Wraps another RecyclerView adapter and adds one footer row after its items, so a load-more
 * footer shows below the wrapped content. Lower positions and all lifecycle and observer callbacks
 * go to currentAdapter. The extra last position gets a reserved view type and a FootView holder.
 * LoadMoreRecycleView builds this wrapper in setAdapter and later calls setFootState through it.
 * Each method first asks PatchProxy; when it reports the call as supported, its result is returned
 * and the normal body is skipped.
 */
package com.lorvodex.widgets.recyclerviewwidget

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

class LoadMoreAdapter<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>(context: Context,
                                                                         private val wrappedAdapter: T,
                                                                         private val recyclerView: LoadMoreRecycleView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = "LoadMoreAdapter"

    /**
     * Receives every delegated call, and item count and positions come from whatever it holds at
     * the time of each call; it starts as wrappedAdapter.
     */
    var currentAdapter = wrappedAdapter
    /**
     * View type reserved for the footer; the wrapped adapter must not use this value, since
     * onCreateViewHolder turns every request for it into a footer holder.
     */
    private val footViewType = 9527
    /**
     * Last footer built by onCreateViewHolder; null until the footer row is first created.
     */
    private var footView: FootView? = null

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(holder, this, LoadMoreAdapter::class.java, 70861)
        return if (result.isSupported) {
            result.result as Boolean
        } else currentAdapter.onFailedToRecycleView(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(recyclerView, this, LoadMoreAdapter::class.java, 70870)) return
        super.onAttachedToRecyclerView(recyclerView)
        currentAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxyVoid2Para(holder, position, this, LoadMoreAdapter::class.java, 70836)) return
        if (position < currentAdapter.itemCount) currentAdapter.onBindViewHolder(holder, position) // 将adapter内容绑定到view
        // The footer's index equals the wrapped count: with 5 wrapped items, positions 0 to 4 are
        // bound above and position 5 reaches this branch.
        if (position == currentAdapter.itemCount && holder is FootViewVH) {
            // In a staggered grid the footer gets fresh default params marked full span so it
            // stretches across every column instead of one cell; other layout managers keep its
            // params unchanged.
            if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                ((recyclerView.layoutManager as StaggeredGridLayoutManager)
                    .generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams).apply {
                        isFullSpan = true
                        holder.itemView.layoutParams = this
                    }
            }
            holder.bindEmpty()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy2Para(parent, viewType, this, LoadMoreAdapter::class.java, 70833)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // Each new FootView starts in the no-view type and replaces the one held in footView, so
        // only the latest footer follows later setFootState calls.
        return if (viewType == footViewType) {
            footView = FootView(parent.context, FootViewType.noViewType)
            FootViewVH(footView!!)
        } else currentAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(recyclerView, this, LoadMoreAdapter::class.java, 70858)) return
        super.onDetachedFromRecyclerView(recyclerView)
        currentAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, LoadMoreAdapter::class.java, 70863)) return
        super.onViewAttachedToWindow(holder)
        // Forwarded for the footer holder too, so the wrapped adapter's callbacks here and in the
        // neighbouring methods must accept a FootViewVH.
        currentAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, LoadMoreAdapter::class.java, 70864)) return
        super.onViewDetachedFromWindow(holder)
        currentAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, LoadMoreAdapter::class.java, 70866)) return
        super.onViewRecycled(holder)
        currentAdapter.onViewRecycled(holder)
    }

    @TryCatchReviewed
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        if (PatchProxy.proxyVoid1Para(observer, this, LoadMoreAdapter::class.java, 70867)) return
        // Registered on both adapters so the wrapped adapter's own notify calls reach the
        // RecyclerView directly; their positions agree because the footer comes after every
        // wrapped item.
        super.registerAdapterDataObserver(observer)
        // A failure on the wrapped adapter is printed and logged, not rethrown, leaving the
        // observer on the wrapper only.
        try {
            currentAdapter.registerAdapterDataObserver(observer)
        } catch (e: Exception) {
            e.printStackTrace()
            XHSLog.errorAppLogWithThrowable(logTag, "registerAdapterDataObserver error", e)
        }

    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        if (PatchProxy.proxyVoid1Para(observer, this, LoadMoreAdapter::class.java, 70869)) return
        super.unregisterAdapterDataObserver(observer)
        currentAdapter.unregisterAdapterDataObserver(observer)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        // Payload binds do not route through the two-argument onBindViewHolder, so the footer
        // handling is repeated here and both copies must stay in step.
        if (PatchProxy.proxyVoid3Para(holder, position, payloads, this, LoadMoreAdapter::class.java, 70840)) return
        // call the wrapped adapter's method
        if (position < currentAdapter.itemCount) currentAdapter.onBindViewHolder(holder, position, payloads)

        // update FootView UI
        if (position == currentAdapter.itemCount && holder is FootViewVH) {
            if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                ((recyclerView.layoutManager as StaggeredGridLayoutManager)
                    .generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams).apply {
                        isFullSpan = true
                        holder.itemView.layoutParams = this
                    }
            }
            holder.bindEmpty()
        }
    }

    fun setFootState(type: String) {
        if (PatchProxy.proxyVoid1Para(type, this, LoadMoreAdapter::class.java, 70846)) return
        // Does nothing until a footer exists; the type string goes unchanged to
        // FootView.changeFootType.
        footView?.changeFootType(type)
    }


    //get wrapped adapter item count add 1
    override fun getItemCount(): Int {
        // Adds one for the footer, so an empty wrapped adapter still yields a single row, the
        // footer.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, LoadMoreAdapter::class.java, 70844)
        return if (result.isSupported) result.result as Int
        else currentAdapter.itemCount + 1
    }

    /**
     * get the item view type
     * if it is the last, return the footview type
     * @param position
     * @return
     */
    override fun getItemViewType(position: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy1Para(position, this, LoadMoreAdapter::class.java, 70842)
        return if (result.isSupported) result.result as Int
        else {
            // The position equal to the wrapped count is the footer; every lower position keeps
            // the wrapped adapter's own type.
            if (position == currentAdapter.itemCount) {
                footViewType
            } else {
                currentAdapter.getItemViewType(position)
            }
        }
    }
}
