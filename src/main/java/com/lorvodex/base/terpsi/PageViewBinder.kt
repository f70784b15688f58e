/*
 * Shows IViewPage instances as RecyclerView rows. Each new holder gets a fresh page, which is
 * created and given its view at once. The page is then started and resumed on attach, and paused
 * and stopped on detach or recycle. The holder's attached flag stops these pairs from running
 * twice when both detach and recycle fire for one holder.
 */
package com.lorvodex.base.terpsi

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.base.terpsi.page.IViewPage
import java.lang.ref.WeakReference

abstract class PageViewBinder<T, P : IViewPage<*, *, *>> : ItemViewBinder<T, PageViewHolder<P>>() {

    abstract fun createPage(parent: ViewGroup, inflater: LayoutInflater): P

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PageViewHolder<P> {
        val page = createPage(parent, inflater)
        val adapter = adapter as? IViewPageMultiAdapter
        // When the adapter is an IViewPageMultiAdapter with a scope, that scope becomes a parent
        // of the page's scope before create().
        adapter?.diScope?.let { scope ->
            page.diScope.addParent(scope)
        }
        page.create()
        // view() must run before PageViewHolder is built, because the holder reads page.view.
        page.view(parent.context, parent)
        val holder = PageViewHolder(page)
        adapter?.addPageRef(WeakReference(holder))
        return holder
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder<P>) {
        super.onViewAttachedToWindow(holder)
        if (!holder.attached) {
            holder.page.start()
            holder.page.resume()
            holder.attached = true
        }
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder<P>) {
        super.onViewDetachedFromWindow(holder)
        if (holder.attached) {
            holder.page.pause()
            holder.page.stop()
            holder.attached = false
        }
    }

    override fun onViewRecycled(holder: PageViewHolder<P>) {
        super.onViewRecycled(holder)
        if (holder.attached) {
            holder.page.pause()
            holder.page.stop()
            holder.attached = false
        }
    }
}
