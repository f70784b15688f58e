/*
 * RecyclerView adapter in which each holder wraps an IViewPage. The page is created and its view
 * built when the holder is made, then started and resumed when attached to the window. It is
 * paused and stopped when detached or recycled. The attached flag keeps each pair of calls from
 * running twice for one holder. Holders are tracked by weak reference, so release() reaches only
 * those not yet garbage collected.
 */
package com.lorvodex.base.terpsi

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.page.IViewPage
import java.lang.ref.WeakReference

abstract class IViewPageAdapter<T : IViewPage<*, *, *>> : RecyclerView.Adapter<PageViewHolder<T>>() {

    private val holders = ArrayList<WeakReference<PageViewHolder<T>>>()

    abstract fun createPage(parent: ViewGroup, viewType: Int): T

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PageViewHolder<T> {
        val page = createPage(parent, viewType)
        page.create()
        // The returned view is not kept here; it is built before PageViewHolder is constructed
        // around the page.
        page.view(parent.context, parent)
        val holder = PageViewHolder(page)
        holders.add(WeakReference(holder))
        return holder
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder<T>) {
        super.onViewAttachedToWindow(holder)
        if (!holder.attached) {
            holder.page.start()
            holder.page.resume()
            holder.attached = true
        }
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder<T>) {
        super.onViewDetachedFromWindow(holder)
        if (holder.attached) {
            holder.page.pause()
            holder.page.stop()
            holder.attached = false
        }
    }

    /**
     * Recycling stops the page but does not destroy it, since destroy happens only in release().
     */
    override fun onViewRecycled(holder: PageViewHolder<T>) {
        super.onViewRecycled(holder)
        if (holder.attached) {
            holder.page.pause()
            holder.page.stop()
            holder.attached = false
        }
    }

    // Pauses and stops still-attached pages, then destroys every page still referenced.
    fun release() {
        holders.mapNotNull { it.get() }.forEach { holder ->
            if (holder.attached) {
                holder.page.pause()
                holder.page.stop()
                holder.attached = false
            }
            holder.page.destroy()
        }
        // Clearing the list means a second release() call finds no holders and does nothing.
        holders.clear()
    }
}
