/*
 * Wraps a page as a RecyclerView row, and construction throws if the page's view was never built.
 */
package com.lorvodex.base.terpsi

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.page.IViewPage

open class PageViewHolder<P : IViewPage<*, *, *>>(
    val page: P
) : RecyclerView.ViewHolder(page.view!!) {
    var attached: Boolean = false
}
