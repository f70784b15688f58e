/*
 * Keeps a MultiType adapter's item list and weak references to the page holders its binders
 * create, so every page can be torn down at once. PageViewBinder.onCreateViewHolder registers each
 * holder, and destroyPages closes them.
 */
package com.lorvodex.base.terpsi

import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.base.terpsi.page.IViewPage
import java.lang.ref.WeakReference

open class IViewPageMultiAdapter(val diScope: DIScope? = null) : MultiTypeAdapter() {

    /**
     * Weak references let dropped holders be garbage-collected, and destroyPages skips any that
     * were collected.
     */
    private val pageRefs: ArrayList<WeakReference<PageViewHolder<out IViewPage<*, *, *>>>> = ArrayList()

    fun addPageRef(wr: WeakReference<PageViewHolder<out IViewPage<*, *, *>>>) {
        pageRefs += wr
    }

    open fun submitList(newList: List<Any>) {
        items = newList
        // Replaces the whole list and redraws every row, with no diffing.
        notifyDataSetChanged()
    }

    // Pauses and stops still-attached pages, then destroys every page still referenced, newest first.
    fun destroyPages() {
        pageRefs.asReversed()
            .mapNotNull { it.get() }
            .forEach { holder ->
                if (holder.attached) {
                    holder.page.pause()
                    holder.page.stop()
                    holder.attached = false
                }
                holder.page.destroy()
            }
        // Clearing the list means a second call destroys nothing.
        pageRefs.clear()
    }
}
