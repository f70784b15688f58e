/*
 * Creates pages for DSL input elements and binds each element to its page. The constructor's
 * handlers, tracking helper, data injector, render callback and link handler provider are handed
 * unchanged to every page it creates. Binding only passes the element to the page's setElement.
 * Both methods defer to PatchProxy when it reports the call as supported.
 */
package com.lorvodex.dots.element.binder.input

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.ListItemInfo
import com.lorvodex.dots.terpsi.XYSparkDataInjector
import com.lorvodex.dots.terpsi.XYSparkTrackHelper
import com.lorvodex.robust.PatchProxy

/**
 * DSL Input 元素 Binder
 *
 * 负责创建和绑定 DotsDSLInputElementPage
 */
class DotsDSLInputElementBinder(
    private val handlerList: List<IXYSparkHandler> = emptyList(),
    private val trackHelper: XYSparkTrackHelper<ListItemInfo>? = null,
    private val dataInjector: XYSparkDataInjector? = null,
    private val postRenderCallback: ((View, IRebekaSparkModel) -> Unit)? = null,
    private val linkHandlerProvider: (() -> DotsLinkHandler)? = null
) : PageViewBinder<DotsDSLInputElement, DotsDSLInputElementPage>() {

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): DotsDSLInputElementPage {
        val patch = PatchProxy.proxy2Para(parent, inflater, this, 
            DotsDSLInputElementBinder::class.java, 10916)
        if (patch.isSupported) return patch.result as DotsDSLInputElementPage
        
        // The link handler provider is passed as a function rather than called here, so the page
        // decides when to obtain a DotsLinkHandler; null and empty defaults flow through as they
        // are.
        return DotsDSLInputElementPage(
            handlerList = handlerList,
            helper = trackHelper,
            injector = dataInjector,
            function = linkHandlerProvider,
            postRenderCallback = postRenderCallback
        )
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsDSLInputElementPage>,
        element: DotsDSLInputElement
    ) {
        if (PatchProxy.proxyVoid2Para(holder, element, this, 
                DotsDSLInputElementBinder::class.java, 10919)) return
        
        // This runs on every bind, so the page always holds whichever element was bound to its
        // holder last.
        holder.page.setElement(element)
    }
}
