/*
 * Describes how one AI chat message is rendered and what it can do, through hooks that the message
 * page calls. Most hooks have defaults that turn a feature off, return nothing or pass the input
 * through, so an implementation overrides only what it needs. Five members have no default and
 * must be supplied: adapter binding, the avatar flag, the link handler factory, the long-press
 * handler and the track helper. Elements and their change type go in through projectRenderElements
 * and come back as a RenderElementsProjection. Rendered Spark models go in through
 * AISparkModelsBindingContext and come back as SparkPostRenderBinding pairs of a model and a view
 * callback. bindAdapter receives its dependencies in an AIBinderContext and may return an
 * AutoCloseable handle.
 */
package com.lorvodex.dots.component.message.ai

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ElementsChangeType
import com.lorvodex.dots.component.bubble.ContentLayoutMode
import com.lorvodex.dots.component.markdown.DotsLinkHandler
import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.component.message.DotsMessageRenderOptions
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.component.terpsi.XYSparkDataInjector
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.component.track.ItemInfo
import com.lorvodex.dots.component.track.ListItemInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.redview.textview.selection.MenuItem

/**
 * AI 消息协议
 */
interface DotsAIMessageProtocol {

    /**
     * Immutable value pair, written out by hand with the same equals, hashCode and toString shape
     * a data class would generate.
     */
    class RenderElementsProjection(
        val elements: List<ChatAgentElement>,
        val changeType: ElementsChangeType
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RenderElementsProjection) return false
            // Uses List equality, so two projections holding different list instances with the
            // same elements in the same order count as equal.
            if (elements != other.elements) return false
            if (changeType != other.changeType) return false
            return true
        }

        override fun hashCode(): Int {
            // Combines both fields with the usual 31 multiplier; it hashes the same two fields
            // that equals compares, so equal projections always give equal hashes.
            var result = elements.hashCode()
            result = 31 * result + changeType.hashCode()
            return result
        }

        override fun toString(): String {
            return "RenderElementsProjection(elements=$elements, changeType=$changeType)"
        }
    }

    /** 创建渲染承接 RecyclerView；默认返回 null */
    fun createRecyclerView(context: Context): RecyclerView? = null

    /** 注入绑定时可用的私有数据 */
    class AIBinderContext(
        val diScope: DIScope,
        val sparkDataInjector: XYSparkDataInjector,
        val sparkTrackHelper: XYSparkTrackHelper<ListItemInfo>,
        val sparkItemTrackHelper: XYSparkTrackHelper<ItemInfo>,
        val linkHandlerProvider: () -> DotsLinkHandler?,
        val messageInfoProvider: DotsAIMessageInfoProvider,
        val currentMessageIdProvider: () -> String,
        val sparkRenderCallback: ((view: View, model: IDotsSparkModel) -> Unit)?
    )

    /**
     * 绑定 Spark Adapter
     *
     * @param adapter Spark 渲染 Adapter
     * @param context 绑定上下文
     * @return AutoCloseable 句柄，可为 null
     */
    fun bindAdapter(
        adapter: IViewPageMultiAdapter,
        context: AIBinderContext
    ): AutoCloseable?

    /** 是否渲染消息头像 */
    fun showsAvatar(): Boolean

    /** 是否使用 Markdown 渲染消息文本 */
    fun shouldRenderMarkdown(): Boolean = true

    /**
     * 创建 AI 消息链接处理器。
     */
    fun createLinkHandler(
        context: Context,
        infoProvider: DotsAIMessageInfoProvider
    ): DotsLinkHandler?

    /** 是否支持长按菜单 */
    fun isLongPressEnabled() = false

    /** 是否禁用气泡长按菜单 */
    fun isLongPressMenuDisabled(): Boolean = false

    /** 是否正在生成回答 */
    fun isGenerating(): Boolean = false

    /** 是否用渐进布局的 V2 气泡容器 */
    fun isProgressiveLayoutEnabled(): Boolean = false

    /** 是否采集流式回答的流畅度 */
    fun supportsFluencyMonitoring(): Boolean = false

    /** 错误气泡点击重试，默认无操作。 */
    fun onErrorRetry(page: DotsAIMessagePage, item: DotsAIMessage, messageId: String) = Unit

    /**
     * The default ignores the item and returns Immediate for every message.
     */
    fun getContentLayoutMode(item: DotsAIMessage): ContentLayoutMode {
        return ContentLayoutMode.Immediate
    }

    /**
     * 投影本轮真正参与渲染的 elements 与 changeType，默认原样返回。
     */
    fun projectRenderElements(
        page: DotsAIMessagePage,
        item: DotsAIMessage,
        elements: List<ChatAgentElement>,
        changeType: ElementsChangeType
    ): RenderElementsProjection {
        // The default wraps the caller's list and change type as given; the same list reference is
        // kept, not copied.
        return RenderElementsProjection(
            elements = elements,
            changeType = changeType
        )
    }

    /**
     * AI elements 变化时触发，默认无操作。
     *
     * @param page       页面
     * @param item       当前消息
     * @param changeType 差异类型
     */
    fun onElementsChanged(
        page: DotsAIMessagePage,
        item: DotsAIMessage,
        changeType: ElementsChangeType?
    ) = Unit

    /** 创建消息的额外菜单项 */
    fun createMenuItems(context: Context, message: DotsAIMessage?): List<MenuItem> = emptyList()

    /**
     * 定义 Spark 渲染完成后的额外绑定逻辑，默认无绑定。
     */
    fun createPostRenderBindings(ctx: AISparkModelsBindingContext): List<SparkPostRenderBinding> = emptyList()

    /**
     * 长按菜单行为处理器。
     */
    val longPressMenuHandler: DotsLongPressMenuHandler

    /**
     * 消息渲染配置。
     */
    val renderOptions: DotsMessageRenderOptions
        get() = DotsMessageRenderOptions.DEFAULT

    /** 消息曝光埋点追踪器 */
    val trackHelper: IDotsMessageTrackHelper

    /**
     * 是否启用曝光埋点追踪（IDotsMessageTrackHelper）。
     */
    fun shouldTrackItems(): Boolean = false

    /**
     * 注入 Spark 参数，默认无操作。
     *
     * @param ctx 持有 [DotsAIMessagePage] 的参数上下文
     */
    fun configureSparkParams(ctx: DotsSparkParamsContext<DotsAIMessagePage>) = Unit

    /**
     * 创建内容高度变化回调
     */
    fun createContentLayoutListeners(
        page: DotsAIMessagePage,
        item: DotsAIMessage
    ): ContentLayoutListeners? {
        // Returning null means the page gets no height-advance or settled notifications for this
        // item.
        return null
    }

    /** 气泡长按菜单可触发的交互行为。 */
    fun getBubbleMenuActions(): Set<DotsBubbleMenuAction> = emptySet()

    /** 是否处于选择模式 */
    fun isSelectionMode(): Boolean = false

    /**
     * 用于追踪一整句展示逻辑
     *
     * @param onHeightAdvance 内容高度推进回调
     * @param onSettled       内容已展示完成通知
     */
    class ContentLayoutListeners(
        val onHeightAdvance: (Int) -> Unit,
        val onSettled: () -> Unit
    )

    /**
     * Pairs a Spark model with the action to run on the view rendered for that model.
     */
    class SparkPostRenderBinding(
        val model: IDotsSparkModel,
        val onBind: (View) -> Unit
    )

    /**
     * Carries the page, the message and its rendered Spark models into createPostRenderBindings in
     * one argument.
     */
    class AISparkModelsBindingContext(
        val page: DotsAIMessagePage,
        val message: DotsAIMessage,
        val models: List<IDotsSparkModel>
    )
}
