/*
 * Binds spark models of type T to XYSparkPage instances. Each new page receives the fixed handler
 * list followed by a fresh list from handlerListFactory, which is called once per page; a missing
 * factory or a null result adds nothing. The tracking helper, data injector, link handler provider
 * and post-render callback are passed through unchanged. Binding gives the page the item and the
 * holder's adapter position.
 */
package com.lorvodex.dots.element.binder.spark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.ListItemInfo
import com.lorvodex.dots.terpsi.XYSparkDataInjector
import com.lorvodex.dots.terpsi.XYSparkTrackHelper

class XYSparkItemBinder<T: IDotsSparkModel> (
    private val handlerList: List<IXYSparkHandler> = emptyList(),
    private val handlerListFactory: (() -> List<IXYSparkHandler>?)? = null,
    private val trackHelper: XYSparkTrackHelper<ListItemInfo>? = null,
    private val dataInjector: XYSparkDataInjector? = null,
    private val linkHandlerProvider: (() -> DotsLinkHandler)? = null,
    private val postRenderCallback: ((View, IRebekaSparkModel) -> Unit)? = null,
): PageViewBinder<T, XYSparkPage<T>>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): XYSparkPage<T> {
        val list = handlerListFactory?.invoke() ?: emptyList()
        return XYSparkPage(
            handlerList + list,
            trackHelper,
            dataInjector,
            linkHandlerProvider,
            postRenderCallback,
        )
    }

    override fun onBindViewHolder(holder: PageViewHolder<XYSparkPage<T>>, item: T) {
        holder.page.bindModel(item, holder.adapterPosition)
    }
}
