/*
 * Bridges a component-side message info provider to the dots-side DotsAIMessageInfoProvider
 * interface. Most members forward straight to the delegate. Spark card params are rebuilt from the
 * delegate's untyped key-value result, and common spark params are assembled from the chat
 * context's track helper and the render options. Link handlers, data injectors and track helpers
 * are wrapped on each access by the extension adapters at the end, which forward every call to the
 * wrapped instance, converting enums by constant name and item types by copying their fields.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.component.message.DotsMessageRenderOptions
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.dots.spark.DotsSparkCardParams
import com.lorvodex.dots.spark.DotsSparkCommonParams
import com.lorvodex.dots.terpsi.ItemInfo
import com.lorvodex.dots.terpsi.ListItemInfo
import com.lorvodex.dots.terpsi.XYSparkDataInjector
import com.lorvodex.dots.terpsi.XYSparkTrackHelper
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider as ComponentDotsAIMessageInfoProvider
import android.widget.TextView
import com.google.gson.JsonObject
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.dots.component.markdown.DotsLinkHandler as ComponentDotsLinkHandler
import com.lorvodex.dots.component.terpsi.XYSparkDataInjector as ComponentXYSparkDataInjector
import com.lorvodex.dots.component.track.ItemInfo as ComponentItemInfo
import com.lorvodex.dots.component.track.ListItemInfo as ComponentListItemInfo
import com.lorvodex.dots.component.track.MessageTrackInfo as ComponentMessageTrackInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper as ComponentXYSparkTrackHelper

/**
 * Adapts the component-side message info provider to the dots-side interface.
 */
class RebekaDotsAIMessageInfoProvider(
    private val delegate: ComponentDotsAIMessageInfoProvider,
    private val dotsContext: ChatAgentContext,
    private val renderOptions: DotsMessageRenderOptions
) : DotsAIMessageInfoProvider {

    companion object {}
    override fun getSparkCardParams(element: DotsFortunaElement?, integer: Int?): DotsSparkCardParams? {
        // Returns null when the delegate gives no params, or when any of the four required keys is
        // missing or holds the wrong type; the keys read after them are optional.
        val raw = delegate.getSparkCardParams(element, integer) ?: return null
        val messageId = raw["message_id"] as? String ?: return null
        val messageType = raw["message_type"] as? String ?: return null
        val answerId = raw["answer_message_id"] as? String ?: return null
        // Any Number is accepted, so a value parsed as 3.0 becomes order 3, and a fractional value
        // is truncated by toInt.
        val order = (raw["answer_message_order"] as? Number)?.toInt() ?: return null
        val deeplink = raw["base_deeplink"] as? DotsBaseDeeplink
        val pos = (raw["pos"] as? Number)?.toInt()
        val type = raw["type"] as? String
        // A missing bubble type becomes the empty string rather than null, unlike the other
        // optional fields.
        val bubbleType = raw["bubble_type"] as? String ?: ""
        return DotsSparkCardParams(messageId, messageType, answerId, order, deeplink, pos, type, bubbleType)
    }

    /**
     * Recomputed on every read, so it reflects the track helper's current values rather than a
     * snapshot.
     */
    override val sparkCommonParams: DotsSparkCommonParams
        get() {
            val trackHelper = dotsContext.getTrackHelper()
            // Compact rendering is passed on as 1 and also picks the source page: compact true
            // gives compact 1 and source page share_long_image, and compact false gives 0 and
            // dots.
            val compact = if (renderOptions.compact) 1 else 0
            val sourcePage = if (compact != 0) {
                "share_long_image"
            } else {
                "dots"
            }
            val sourceName = trackHelper.sourceName
            // An empty request id falls back to main_message.
            val requestId = trackHelper.requestId.ifEmpty { "main_message" }
            // A null trace id and an empty one both fall back to the same default JSON track map.
            val trackMap = trackHelper.traceId?.ifEmpty {
                "{\"is_floating\":false,\"track_content\":\"\",\"track_source\":\"main_message\",\"track_source_id\":\"\"}"
            } ?: "{\"is_floating\":false,\"track_content\":\"\",\"track_source\":\"main_message\",\"track_source_id\":\"\"}"
            val pageUpdate = trackHelper.pageStatus.value
            return DotsSparkCommonParams(sourcePage, sourceName, requestId, trackMap, pageUpdate, compact)
        }

    override val sparkLinkHandlerProvider: (() -> DotsLinkHandler)?
        get() {
            // Null when the delegate offers no provider. Otherwise the returned lambda calls the
            // delegate's provider on each invocation and wraps the result in a new adapter.
            val provider = delegate.sparkLinkHandlerProvider ?: return null
            return {
                val handler = provider.invoke()
                handler.toLocalLinkHandler()
            }
        }

    override val fullText: String
        get() = delegate.fullText

    override val messageId: String
        get() = delegate.messageId

    override val roundId: String
        get() = delegate.roundId

    /**
     * A new wrapper is built on every read, so two reads return different objects that forward to
     * the same delegate injector.
     */
    override val sparkDataInjector: XYSparkDataInjector?
        get() = delegate.sparkDataInjector?.toDataInjector()

    override val sparkTrackHelper: XYSparkTrackHelper<ItemInfo>?
        get() = delegate.sparkTrackHelper?.toItemTrackHelper()

    override fun imageComponentId(element: ChatAgentElement): String {
        return delegate.imageComponentId(element)
    }

    override fun messageTrackInfo(): MessageTrackInfo? {
        return delegate.messageTrackInfo()?.toMessageTrackInfo()
    }
}

// The component side and the dots side declare the same hooks as separate types; these adapt one
// to the other.
internal fun ComponentDotsLinkHandler.toLocalLinkHandler(): DotsLinkHandler {
    val handler = this
    return object : DotsLinkHandler {
        override fun handle(textView: TextView, biz: DotsLinkHandler.Biz, value: String, params: Map<String, Any?>?) {
            // The component handler takes non-null values, so entries whose value is null are
            // dropped, while a null map stays null.
            val nonNullParams = params?.mapNotNull { (key, v) -> v?.let { key to it } }?.toMap()
            // Biz is mapped by constant name, and valueOf throws IllegalArgumentException if the
            // dots side has a constant the component side lacks.
            handler.handleLink(textView, ComponentDotsLinkHandler.Biz.valueOf(biz.name), value, nonNullParams)
        }
    }
}

internal fun DotsLinkHandler.toComponentLinkHandler(): ComponentDotsLinkHandler {
    val handler = this
    return object : ComponentDotsLinkHandler {
        override fun handleLink(textView: TextView, biz: ComponentDotsLinkHandler.Biz, url: String, params: Map<String, Any>?) {
            // This is the reverse mapping by name, so both Biz enums must still share constant
            // names; params pass through unchanged.
            handler.handle(textView, DotsLinkHandler.Biz.valueOf(biz.name), url, params)
        }
    }
}

internal fun ComponentXYSparkDataInjector.toDataInjector(): XYSparkDataInjector {
    val injector = this
    return object : XYSparkDataInjector() {
        override fun injectData(renderData: IRebekaSparkModel, jsParams: JsonObject) {
            // Forwards both arguments unchanged to the component injector.
            injector.inject(renderData, jsParams)
        }
    }
}

private fun ComponentXYSparkTrackHelper<ComponentItemInfo>.toItemTrackHelper(): XYSparkTrackHelper<ItemInfo> {
    val helper = this
    return object : XYSparkTrackHelper<ItemInfo>() {
        /**
         * Each item is copied into a new component ItemInfo that carries only its data.
         */
        override fun commonTrackBuilder(item: ItemInfo): TrackerBuilder =
            helper.createTrackerBuilder(ComponentItemInfo(item.data))
    }
}

internal fun ComponentXYSparkTrackHelper<ComponentListItemInfo>.toListItemTrackHelper(): XYSparkTrackHelper<ListItemInfo> {
    val helper = this
    return object : XYSparkTrackHelper<ListItemInfo>() {
        /**
         * Copies both data and position, so list tracking keeps the item's index.
         */
        override fun commonTrackBuilder(item: ListItemInfo): TrackerBuilder =
            helper.createTrackerBuilder(ComponentListItemInfo(item.data, item.position))
    }
}

// Both orders are zero-based.
private fun ComponentMessageTrackInfo.toMessageTrackInfo(): MessageTrackInfo =
    MessageTrackInfo(messageId, answerMessageId, index)
