/*
 * Binds AI message items to DotsAIMessagePage views held by PageViewHolder, deferring most hooks
 * to the DotsAIMessageProtocol defaults. Every override first calls PatchProxy with its arguments,
 * this binder, the class and a fixed numeric id. When the result is supported it is cast and
 * returned, or for void hooks the method just returns. Otherwise a fallback runs: createPage
 * builds a page, the two onBindViewHolder variants call page.bindData with the item and an
 * optional ElementsChangeType, and the rest call the protocol default through
 * super<DotsAIMessageProtocol>.
 */
package com.lorvodex.dots.component.message.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ElementsChangeType
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.bubble.ContentLayoutMode
import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.component.message.DotsMessageRenderOptions
import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol.AISparkModelsBindingContext
import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol.ContentLayoutListeners
import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol.RenderElementsProjection
import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol.SparkPostRenderBinding
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.redview.textview.selection.MenuItem
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

abstract class DotsAIMessageItemBinder : PageViewBinder<DotsAIMessage, DotsAIMessagePage>(),
    DotsAIMessageProtocol {

    /**
     * The fallback builds the page from the parent's context and passes this binder in; inflater
     * is used only by the proxy call.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsAIMessagePage {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(parent, inflater, this, DotsAIMessageItemBinder::class.java, 69660)
        return if (result.isSupported) {
            result.result as DotsAIMessagePage
        } else {
            DotsAIMessagePage(parent.context, this)
        }
    }

    /**
     * A bind without payloads always passes a null change type to bindData.
     */
    override fun onBindViewHolder(holder: PageViewHolder<DotsAIMessagePage>, item: DotsAIMessage) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, DotsAIMessageItemBinder::class.java, 69662)) {
            return
        }
        holder.page.bindData(item, null)
    }

    override fun onBindViewHolder(holder: PageViewHolder<DotsAIMessagePage>, item: DotsAIMessage, payloads: List<Any>) {
        if (PatchProxy.proxyVoid3Para(holder, item, payloads, this, DotsAIMessageItemBinder::class.java, 69663)) {
            return
        }
        // When enabled, every payload is bound separately instead of only the first one
        if (!DotsModuleCenter.instance.configModule.isMultiPayloadBindEnabled() || payloads.isEmpty()) {
            // This branch also runs when payloads is empty, where firstOrNull gives null. A first
            // payload that is not an ElementsChangeType also becomes null through the safe cast.
            // Example: payloads [A, B] with the flag off bind once, with A, and B is ignored.
            holder.page.bindData(item, payloads.firstOrNull() as? ElementsChangeType)
        } else {
            // Binds once per payload, in order, so [A, B] calls bindData twice. A payload that is
            // not an ElementsChangeType is passed as null rather than skipped.
            payloads.forEach { holder.page.bindData(item, it as? ElementsChangeType) }
        }
    }

    /**
     * Like the value-returning overrides below, this adds only the proxy check, so a subclass that
     * overrides it replaces both that check and the protocol default.
     */
    override fun shouldTrackItems(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsAIMessageItemBinder::class.java, 69667)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            super<DotsAIMessageProtocol>.shouldTrackItems()
        }
    }

    override fun getBubbleMenuActions(): Set<DotsBubbleMenuAction> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsAIMessageItemBinder::class.java, 69671)
        return if (result.isSupported) {
            result.result as Set<DotsBubbleMenuAction>
        } else {
            super<DotsAIMessageProtocol>.getBubbleMenuActions()
        }
    }

    override fun shouldRenderMarkdown(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsAIMessageItemBinder::class.java, 69682)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            super<DotsAIMessageProtocol>.shouldRenderMarkdown()
        }
    }

    /**
     * A supported proxy call skips the protocol's element-change handling entirely; changeType may
     * be null.
     */
    override fun onElementsChanged(page: DotsAIMessagePage, item: DotsAIMessage, changeType: ElementsChangeType?) {
        if (PatchProxy.proxyVoid3Para(page, item, changeType, this, DotsAIMessageItemBinder::class.java, 69690)) {
            return
        }
        super<DotsAIMessageProtocol>.onElementsChanged(page, item, changeType)
    }

    /**
     * The layout mode is chosen per item, from the proxy result or the protocol default.
     */
    override fun getContentLayoutMode(item: DotsAIMessage): ContentLayoutMode {
        val result: PatchProxyResult = PatchProxy.proxy1Para(item, this, DotsAIMessageItemBinder::class.java, 69684)
        return if (result.isSupported) {
            result.result as ContentLayoutMode
        } else {
            super<DotsAIMessageProtocol>.getContentLayoutMode(item)
        }
    }

    /**
     * A getter with no backing field, so the proxy is consulted again on every read rather than
     * once.
     */
    override val renderOptions: DotsMessageRenderOptions
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsAIMessageItemBinder::class.java, 69691)
            return if (result.isSupported) {
                result.result as DotsMessageRenderOptions
            } else {
                super<DotsAIMessageProtocol>.renderOptions
            }
        }

    /**
     * A null result is allowed, whether it comes from the proxy or from the protocol default.
     */
    override fun createRecyclerView(context: Context): RecyclerView? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, DotsAIMessageItemBinder::class.java, 69675)
        return if (result.isSupported) {
            result.result as RecyclerView?
        } else {
            super<DotsAIMessageProtocol>.createRecyclerView(context)
        }
    }

    /**
     * item may be null; it is passed unchanged to the proxy and to the default.
     */
    override fun createMenuItems(context: Context, item: DotsAIMessage?): List<MenuItem> {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(context, item, this, DotsAIMessageItemBinder::class.java, 69673)
        return if (result.isSupported) {
            result.result as List<MenuItem>
        } else {
            super<DotsAIMessageProtocol>.createMenuItems(context, item)
        }
    }

    /**
     * A void hook, so a supported proxy call skips the protocol's spark parameter setup for this
     * context.
     */
    override fun configureSparkParams(context: DotsSparkParamsContext<DotsAIMessagePage>) {
        if (PatchProxy.proxyVoid1Para(context, this, DotsAIMessageItemBinder::class.java, 69678)) {
            return
        }
        super<DotsAIMessageProtocol>.configureSparkParams(context)
    }

    /**
     * A null result is allowed from either the proxy or the protocol default.
     */
    override fun createContentLayoutListeners(
        page: DotsAIMessagePage,
        item: DotsAIMessage
    ): ContentLayoutListeners? {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(page, item, this, DotsAIMessageItemBinder::class.java, 69686)
        return if (result.isSupported) {
            result.result as ContentLayoutListeners?
        } else {
            super<DotsAIMessageProtocol>.createContentLayoutListeners(page, item)
        }
    }

    /**
     * All four arguments go to PatchProxy.proxy4Para. Here changeType is non-null, unlike in
     * onElementsChanged. The protocol's projection is used unless the proxy supplies one.
     */
    override fun projectRenderElements(
        page: DotsAIMessagePage,
        item: DotsAIMessage,
        elements: List<ChatAgentElement>,
        changeType: ElementsChangeType
    ): RenderElementsProjection {
        val result: PatchProxyResult =
            PatchProxy.proxy4Para(page, item, elements, changeType, this, DotsAIMessageItemBinder::class.java, 69668)
        return if (result.isSupported) {
            result.result as RenderElementsProjection
        } else {
            super<DotsAIMessageProtocol>.projectRenderElements(page, item, elements, changeType)
        }
    }

    /**
     * The list is returned as the proxy or the protocol default gives it, with no filtering here.
     */
    override fun createPostRenderBindings(context: AISparkModelsBindingContext): List<SparkPostRenderBinding> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, DotsAIMessageItemBinder::class.java, 69681)
        return if (result.isSupported) {
            result.result as List<SparkPostRenderBinding>
        } else {
            super<DotsAIMessageProtocol>.createPostRenderBindings(context)
        }
    }
}
