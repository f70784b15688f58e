package com.lorvodex.dot_agent_page.agent.content.message.ai

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.JsonObject
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.media.DotsVideoPlaybackHandoffBinder
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ElementsChangeType
import com.lorvodex.dot_agent_page.agent.content.message.DotsMediaNoteElementModule
import com.lorvodex.dot_agent_page.agent.content.message.DotsNoteRouterModule
import com.lorvodex.dot_agent_page.agent.content.message.RebekaDotsAIMessageInfoProvider
import com.lorvodex.dot_agent_page.agent.content.message.toComponentLinkHandler
import com.lorvodex.dot_agent_page.agent.content.message.toDataInjector
import com.lorvodex.dot_agent_page.agent.content.message.toListItemTrackHelper
import com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard.DotsNativeCardElementBinder
import com.lorvodex.dot_agent_page.agent.content.message.ai.spark.DotsOutputSparkActionHandler
import com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.NordaDorInteractionElementBinder
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.bubble.ContentLayoutMode
import com.lorvodex.dots.component.bubble.DotsBubbleStyle
import com.lorvodex.dots.component.bubble.IDotsBubbleContainer
import com.lorvodex.dots.component.host.RebekaDotsMessageTrackHelper
import com.lorvodex.dots.component.markdown.DotsLinkHandler
import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.component.message.DotsMessageRenderOptions
import com.lorvodex.dots.component.message.ai.DotsAIMessagePage
import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol
import com.lorvodex.dots.component.message.ai.DotsLongPressMenuHandler
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.component.spark.DotsSparkParamsInjector
import com.lorvodex.dots.component.track.DotsLongPressPrintStatus
import com.lorvodex.dots.component.track.DotsTextSelectionPanelContentName
import com.lorvodex.dots.component.track.ListItemInfo
import com.lorvodex.dots.component.track.MessageTrackInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper
import com.lorvodex.dots.element.DotsNativeCardElement
import com.lorvodex.dots.element.binder.canvas.DotsCanvasElementBinder
import com.lorvodex.dots.element.binder.code.DotsCodeBlockElementBinder
import com.lorvodex.dots.element.binder.cold_start_guide.DotsColdStartGuideElementBinder
import com.lorvodex.dots.element.binder.exception.DotsExceptionElementBinder
import com.lorvodex.dots.element.binder.fortuna.DotsFortunaElementBinder
import com.lorvodex.dots.element.binder.image.DotsImageElementBinder
import com.lorvodex.dots.element.binder.markdown.DotsMarkdownElementBinder
import com.lorvodex.dots.element.binder.paragraph.DotsParagraphElementBinder
import com.lorvodex.dots.element.binder.rn.DotsRNElementBinder
import com.lorvodex.dots.element.binder.spark.XYSparkItemBinder
import com.lorvodex.dots.element.binder.spark.table.DotsNCEEFilterClickHandler
import com.lorvodex.dots.element.binder.spark.table.DotsSparkTableElementComponent
import com.lorvodex.dots.element.binder.table.DotsTableElementBinder
import com.lorvodex.dots.element.binder.thinking.DotsThinkingElementBinder
import com.lorvodex.dots.element.binder.welcome.DotsWelcomeLottieElementBinder
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsCanvasElement
import com.lorvodex.dots.element.output.DotsColdStartGuideElement
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockElement
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.element.welcome.DotsWelcomeLottieElement
import com.lorvodex.dots.fortuna.DotsFortunaDataInjector
import com.lorvodex.dots.fortuna.DotsFortunaTrackHelper
import com.lorvodex.dots.fortuna.FortunaListItemInfo
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.getHostActivity
import com.lorvodex.dots.manager.getMessageRecorder
import com.lorvodex.dots.manager.getStatusManager
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.onDeleteSingleMessage
import com.lorvodex.dots.manager.onShareSingleMessage
import com.lorvodex.dots.manager.videoPlaybackCoordinator
import com.lorvodex.dots.markdown.DotsAIAnswerLinkHandler
import com.lorvodex.dots.markdown.DotsDefaultLinkHandler
import com.lorvodex.dots.markdown.createDotsAIAnswerLinkHandler
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.stream.DotsStreamExpConfig
import com.lorvodex.dots.stream.DotsStreamRenderStyle
import com.lorvodex.dots.stream.DotsTypewriterPresentationController
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.entities.dots.DotsEntityPageLinkBuilder
import com.lorvodex.redview.textview.selection.MenuItem
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/**
 * Rebeka AI 消息气泡渲染器。
 *
 * [createAutoCloseableAdapterBinding] 中注入 [RebekaDotsAIMessageInfoProvider]、打字机控制器与
 * [DotsAIAnswerLinkHandler]，并注册 AI 消息各类元素的 Binder。
 */
class DotsAIMessageItemBinder(
    private val dotsContext: ChatAgentContext,
    /** 是否处于划词选择模式，由业务方实时提供 */
    private val selectionModeProvider: () -> Boolean = { false },
    private val privateShareRestrictedProvider: () -> Boolean = { false },
    private val hostSceneProvider: () -> NordaDorHostScene = { NordaDorHostScene.NONE },
    messageRenderOptions: DotsMessageRenderOptions = DotsMessageRenderOptions.DEFAULT,
    private val deferredTailRevealOrderProvider: (String) -> Int? = { null },
    private val shouldHoldAiSuggestInvisibleProvider: (String) -> Boolean = { false },
) : com.lorvodex.dots.component.message.ai.DotsAIMessageItemBinder() {
    override val trackHelper: RebekaDotsMessageTrackHelper = RebekaDotsMessageTrackHelper(dotsContext)
    private var boundCardType: String? = null
    private val messageRenderOptions: DotsMessageRenderOptions = messageRenderOptions
    // Same avatar and compact settings as the base options, but the action menu is never hidden.
    private val specialRenderOptions: DotsMessageRenderOptions = DotsMessageRenderOptions(
        showAvatar = messageRenderOptions.showAvatar,
        hideActionMenu = false,
        compact = messageRenderOptions.compact
    )
    internal val mainHandler = Handler(Looper.getMainLooper())
    // These are answers whose typewriter generation completed, at most 32. The oldest is evicted
    // first.
    private val renderedAnswerIds = linkedSetOf<String>()
    // For each answer, this holds the largest revealed leaf count seen, passed as
    // snapshotCount when the answer is prepared again. At most 32 entries.
    private val deferredTailRevealOrders = linkedMapOf<String, Int>()
    // Merged reveal progress per answer, restored into the controller on rebind. At most 32
    // answers.
    private val leafRevealSnapshots = linkedMapOf<String, Map<String, DotsTypewriterPresentationController.LeafRevealSnapshot>>()
    private val prefetchedImageUrls = linkedMapOf<String, MutableSet<String>>()
    // Keys are weak, so a page's snapshot goes away once the page is no longer referenced.
    private val typewriterSnapshots = WeakHashMap<DotsAIMessagePage, TypewriterProjectionSnapshot>()

    private data class TypewriterProjectionSnapshot(
        val messageId: String,
        val elements: List<ChatAgentElement>
    )

    override fun getBubbleMenuActions(): Set<DotsBubbleMenuAction> =
        if (privateShareRestrictedProvider()) setOf(DotsBubbleMenuAction.SHARE) else emptySet()

    // Any status other than IDLE counts as generating.
    fun isGenerating(): Boolean =
        dotsContext.getStatusManager().dataStatus.value != DotsStatusManager.DataStatus.IDLE

    fun isSparkEnabled(): Boolean = selectionModeProvider()

    override fun createMenuItems(context: Context, item: DotsAIMessage?): List<MenuItem> =
        listOf(TextSelectionCopyMenuItem(context, item, this))

    // A non-Activity context yields no RecyclerView.
    override fun createRecyclerView(context: Context): RecyclerView? =
        (context as? Activity)?.findViewById<RecyclerView>(com.qualenex.diandian.R.id.messageRv)

    override val longPressMenuHandler: DotsLongPressMenuHandler = object : DotsLongPressMenuHandler {
        override fun onCopy(text: String) {
            ClipboardUtils.copy(XYUtilsCenter.getApp(), "dots", text)
            XHSToast.show(com.qualenex.diandian.R.string.dot_agent_text_selection_copy_toast)
        }

        override fun onShare(messageId: String) {
            dotsContext.onShareSingleMessage(messageId, hostSceneProvider())
        }

        override fun onAction(context: Context, messageId: String) {
            dotsContext.onDeleteSingleMessage(messageId, hostSceneProvider())
        }
    }

    // This rewrites the jump URL field in place with trace parameters. It applies only to the two
    // card templates, and the URL is left untouched if it is missing, non-primitive, empty, or has
    // no trace id.
    private fun appendTrackParams(templateName: String?, data: JsonObject, messageId: String?) {
        val jumpUrlField = when (templateName) {
            "dots_entity_card" -> "link"
            "dots_product_card_wiki" -> "jumpUrl"
            else -> return
        }
        val jumpUrl = data.get(jumpUrlField)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (jumpUrl.isEmpty()) return
        val message = messageId?.let { dotsContext.messageManager.getSnapshot().findById(it) as? DotsAIMessage }
        // If the round lookup fails, the id becomes empty instead of throwing.
        val replyId = message?.id?.let { id ->
            runCatching { dotsContext.getMessageRecorder().findRoundId(id) }.getOrNull()
        }.orEmpty()
        // replyTo takes precedence, and the round id is the fallback.
        val traceId = message?.replyTo?.takeIf { it.isNotEmpty() } ?: replyId
        if (traceId.isEmpty()) return
        // If the track helper is unavailable, every tracking field is sent as an empty string.
        val trackInfo = runCatching { dotsContext.getTrackHelper() }.getOrNull()
        data.addProperty(
            jumpUrlField,
            DotsEntityPageLinkBuilder.appendingParameters(
                link = jumpUrl,
                lastReplyTo = replyId,
                dotsSessionId = trackInfo?.sourceName.orEmpty(),
                messageId = traceId,
                pageStatus = trackInfo?.pageStatus?.value.orEmpty(),
                searchResultSource = trackInfo?.requestId.orEmpty()
            )
        )
    }

    override fun configureSparkParams(context: DotsSparkParamsContext<DotsAIMessagePage>) {
        val provider = RebekaDotsAIMessageInfoProvider(context.page, dotsContext, messageRenderOptions)
        val commonParams = provider.sparkCommonParams
        val environment = context.page.diScope.get<NordaDorPageEnvironment>(NordaDorPageEnvironment::class)
        DotsSparkParamsInjector.injectParams(
            data = context.data,
            params = mapOf(
                "common_params" to commonParams,
                "open_source" to (environment?.openSource ?: "")
            ),
            source = DotsSparkParamsInjector.Source.AI_MESSAGE
        )
        (context.model as? IRebekaSparkModel)?.let { DotsSparkTableElementComponent.inject(it) }
        appendTrackParams(context.model.templateName, context.data, context.page.messageId)
    }

    override val renderOptions: DotsMessageRenderOptions
        get() = if (boundCardType == "deep_report" || boundCardType == "task_card") specialRenderOptions else messageRenderOptions

    override fun shouldRenderMarkdown(): Boolean =
        DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.CONTROL

    override fun getContentLayoutMode(item: DotsAIMessage): ContentLayoutMode {
        // Only streaming answers of the four answer types can lay out progressively. Within those,
        // only WATERFALL does.
        if (!item.isStream || !aiAnswerMessageTypes.contains(item.messageType)) {
            return ContentLayoutMode.Immediate
        }
        return when (DotsStreamExpConfig.getRenderStyle()) {
            DotsStreamRenderStyle.CONTROL -> ContentLayoutMode.Immediate
            DotsStreamRenderStyle.TYPEWRITER -> ContentLayoutMode.Immediate
            DotsStreamRenderStyle.WATERFALL -> ContentLayoutMode.Progressive
        }
    }

    private fun areAnimationsEnabled(): Boolean {
        // ValueAnimator.areAnimatorsEnabled needs API 26. Older devices are treated as having
        // animations enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ValueAnimator.areAnimatorsEnabled()
        }
        return true
    }

    override fun createContentLayoutListeners(
        page: DotsAIMessagePage,
        item: DotsAIMessage
    ): DotsAIMessageProtocol.ContentLayoutListeners? {
        val dispatcher = page.diScope
            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
            ?: return null
        return DotsAIMessageProtocol.ContentLayoutListeners(
            onHeightAdvance = ContentLayoutListener(dispatcher),
            onSettled = {
                val messageId = runCatching { page.messageId }.getOrNull().orEmpty()
                dispatcher.sendAction(DotsPageActivityAction.ContentLayoutSettledAction(messageId))
            }
        )
    }

    private fun notifyWaterfallLayoutSession(
        holder: PageViewHolder<DotsAIMessagePage>,
        item: DotsAIMessage
    ) {
        if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.WATERFALL) return
        // No session is announced for restored history or for any answer that is not the latest.
        if (item.isHistoryRestored || !isCurrentAnswer(item.id)) return
        val dispatcher = holder.page.diScope
            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
            ?: return
        dispatcher.sendAction(
            DotsPageActivityAction.ContentLayoutSessionPreparedAction(
                answerId = item.id,
                prepared = getContentLayoutMode(item) == ContentLayoutMode.Progressive,
            )
        )
    }

    /**
     * 在下一次 pre-draw 时根据打字机控制器状态推进叶子揭露，
     * 并把气泡高度增量通知给页面。
     */
    private fun scheduleTypewriterPreDraw(
        holder: PageViewHolder<DotsAIMessagePage>,
        item: DotsAIMessage,
        oldHeight: Int,
        generation: Long? = null
    ) {
        if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.TYPEWRITER) return
        val controller = holder.page.diScope.get<DotsTypewriterPresentationController>(
            DotsTypewriterPresentationController::class
        ) ?: return
        val answerId = item.id
        // The generation is captured when the listener is scheduled. If the controller has moved
        // to a newer generation by pre-draw, the version check rejects this pass and nothing is
        // revealed or reported.
        val expectedGeneration = generation ?: controller.getVersion()
        // The last and trailing leaf ids are read before the bind lays out. Pre-draw compares them
        // with the values after layout to see whether the same leaf is still at the tail.
        val previousLastLeafId = controller.lastLeafId()
        val previousTrailingLeafId = controller.blockKey
        OneShotPreDrawListener.add(holder.itemView) {
            // Drop the pass if the controller switched answers or this holder was recycled to
            // another message between scheduling and drawing.
            if (controller.currentMessageId != answerId) return@add
            if (holder.page.messageId != answerId) return@add
            if (controller.getVersion() != expectedGeneration) return@add
            mergeLeafRevealSnapshots(answerId, controller.getSnapshots())
            // The last leaf is unchanged, so any growth belongs to it. Report the growth with no
            // framing carry-over, then start revealing that leaf.
            if (previousLastLeafId != null && controller.lastLeafId() == previousLastLeafId) {
                val delta = holder.itemView.height - oldHeight
                if (delta > 0) {
                    val dispatcher = holder.page.diScope
                        .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
                    dispatcher?.sendAction(
                        DotsPageActivityAction.ContentBlockHeightAdvanceAction(
                            height = delta,
                            time = 0L,
                            view = holder.itemView.findViewById(com.lorvodex.sharesdk.R.id.rvElements)
                        )
                    )
                }
                controller.startLeafReveal(previousLastLeafId)
                recordDeferredTailRevealOrder(answerId, controller.currentCursor)
            } else if (previousTrailingLeafId != null && controller.blockKey == previousTrailingLeafId) {
                if (controller.claimBlock(previousTrailingLeafId)) {
                    val delta = holder.itemView.height - oldHeight
                    if (delta > 0) {
                        val dispatcher = holder.page.diScope
                            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
                        dispatcher?.sendAction(
                            DotsPageActivityAction.ContentBlockHeightAdvanceAction(
                                height = delta,
                                time = 300L,
                                view = holder.itemView.findViewById(com.lorvodex.sharesdk.R.id.rvElements)
                            )
                        )
                    }
                    holder.itemView.postDelayed({
                        retryTypewriterReveal(
                            controller = controller,
                            answerId = answerId,
                            holder = holder,
                            trailingLeafId = previousTrailingLeafId,
                            binder = this
                        )
                    }, 332L)
                } else {
                    // The hold was refused. Only the reveal progress is recorded.
                    recordDeferredTailRevealOrder(answerId, controller.currentCursor)
                }
            } else {
                recordDeferredTailRevealOrder(answerId, controller.currentCursor)
            }
        }
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsAIMessagePage>,
        item: DotsAIMessage
    ) {
        val cardType = resolveCardType(item)
        // Height is read before binding, so the pre-draw delta measures only the growth this bind
        // causes.
        val oldHeight = holder.itemView.height
        // getRenderOptions reads boundCardType while super binds. The finally block clears it even
        // if binding throws, so later calls fall back to the normal options.
        boundCardType = cardType
        // super binds the projected item, not the raw one. Under typewriter, only leaves the
        // controller marks visible are bound.
        val projectedItem = prepareTypewriterProjection(holder, item)
        notifyWaterfallLayoutSession(holder, item)
        try {
            super.onBindViewHolder(holder, projectedItem)
        } finally {
            boundCardType = null
        }
        // The snapshot stores the projected item, because the next diff must compare against what
        // was actually bound.
        recordTypewriterSnapshot(holder.page, projectedItem)
        scheduleTypewriterPreDraw(holder, item, oldHeight)
        applyBubbleStyle(holder, item)
        applyContentLayoutVisibility(holder, item)
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsAIMessagePage>,
        item: DotsAIMessage,
        payloads: List<Any>
    ) {
        val cardType = resolveCardType(item)
        val oldHeight = holder.itemView.height
        boundCardType = cardType
        val projectedItem = prepareTypewriterProjection(holder, item)
        notifyWaterfallLayoutSession(holder, item)
        try {
            // Under typewriter, incoming payloads are ignored. The change is recomputed against
            // the last snapshot so partial updates match the projected element list.
            if (DotsStreamExpConfig.getRenderStyle() == DotsStreamRenderStyle.TYPEWRITER) {
                super.onBindViewHolder(
                    holder,
                    projectedItem,
                    listOf(computeTypewriterElementsChange(holder.page, projectedItem))
                )
            } else if (cardType == "deep_report" || cardType == "task_card") {
                // 特殊卡片不走 payload 局部刷新，整体重新绑定
                super.onBindViewHolder(holder, projectedItem)
            } else {
                super.onBindViewHolder(holder, projectedItem, payloads)
            }
        } finally {
            boundCardType = null
        }
        recordTypewriterSnapshot(holder.page, projectedItem)
        scheduleTypewriterPreDraw(holder, item, oldHeight)
        applyBubbleStyle(holder, item)
        applyContentLayoutVisibility(holder, item)
    }

    /**
     * deep_report / task_card 卡片使用专用气泡样式；
     * 有展示标签时，顶部间距额外加上标签高度。
     */
    private fun applyBubbleStyle(holder: PageViewHolder<DotsAIMessagePage>, item: DotsAIMessage) {
        // Only deep_report and task_card get a custom style. Other cards keep whatever the
        // container has.
        val cardType = resolveCardType(item)
        
        val baseStyle = when (cardType) {
            "deep_report" -> deepReportBubbleStyle
            "task_card" -> taskCardBubbleStyle
            else -> return
        }
        
        val extPadding = if (item.displayLabel.isNullOrBlank()) 0f else {
            DotsModuleCenter.instance.configModule.displayLabelHeight()
        }

        // Example: task_card with a label gets 20 plus the label height as top padding.
        val style = baseStyle.copy(paddingTopDp = baseStyle.paddingTopDp + extPadding)
        
        val bubbleContainer = holder.itemView.findViewById<View>(com.lorvodex.sharesdk.R.id.fl_bubble_container) as? IDotsBubbleContainer
        bubbleContainer?.applyStyle(style)
    }

    // Trailing interaction elements are skipped, so a native card followed by an engage bar still
    // gives its card type.
    private fun resolveCardType(item: DotsAIMessage): String? =
        (item.elements.filterNot { it is DotsInteractionElement }.lastOrNull() as? DotsNativeCardElement)?.cardType

    // A null result means the projection did not change, and the caller skips the update entirely.
    // Append(1) is returned only when exactly one element was added after an identical prefix. A
    // missing snapshot, a different message, or anything else gives Set.
    private fun computeElementsChange(page: DotsAIMessagePage, item: DotsAIMessage): ElementsChangeType? {
        val snapshot = typewriterSnapshots[page]
        if (snapshot == null) return ElementsChangeType.Set
        if (snapshot.messageId != item.id) return ElementsChangeType.Set

        val newList = item.elements
        if (newList.size == snapshot.elements.size) {
            val allSame = newList.indices.all { i ->
                snapshot.elements[i]::class == newList[i]::class &&
                        snapshot.elements[i].isSameContent(newList[i] as ChatAgentElement)
            }
            if (allSame) return null
        }
        if (newList.size == snapshot.elements.size + 1) {
            val prefixSame = snapshot.elements.indices.all { i ->
                snapshot.elements[i]::class == newList[i]::class &&
                        snapshot.elements[i].isSameContent(newList[i] as ChatAgentElement)
            }
            if (prefixSame) return ElementsChangeType.Append(1)
        }
        return ElementsChangeType.Set
    }

    // Any growth after an identical prefix gives Append(n). For example, snapshot [A,B] and new
    // [A,B,C] gives Append(1). Same size and same types gives Update with the changed indexes plus
    // the last index: [A,B] to [A',B] gives Update([0,1]). Everything else gives Set.
    private fun computeTypewriterElementsChange(
        page: DotsAIMessagePage,
        item: DotsAIMessage
    ): ElementsChangeType {
        val snapshot = typewriterSnapshots[page] ?: return ElementsChangeType.Set
        if (snapshot.messageId != item.id) return ElementsChangeType.Set
        val newList = item.elements
        if (newList.size > snapshot.elements.size) {
            val prefixSame = snapshot.elements.indices.all { i ->
                snapshot.elements[i]::class == newList[i]::class &&
                    snapshot.elements[i].isSameContent(newList[i])
            }
            if (prefixSame) {
                return ElementsChangeType.Append(newList.size - snapshot.elements.size)
            }
        }
        if (snapshot.elements.size == newList.size) {
            val typesSame = snapshot.elements.indices.all { i ->
                snapshot.elements[i]::class == newList[i]::class
            }
            if (typesSame) {
                // Two empty lists would produce an empty update list, so Set is returned instead.
                if (newList.isEmpty()) return ElementsChangeType.Set
                val updates = newList.indices.filter { index ->
                    index == newList.lastIndex || !snapshot.elements[index].isSameContent(newList[index])
                }
                return ElementsChangeType.Update(updates.toIntArray())
            }
        }
        return ElementsChangeType.Set
    }

    private fun prepareTypewriterProjection(
        holder: PageViewHolder<DotsAIMessagePage>,
        item: DotsAIMessage
    ): DotsAIMessage {
        if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.TYPEWRITER) return item
        val controller = holder.page.diScope.get<DotsTypewriterPresentationController>(
            DotsTypewriterPresentationController::class
        ) ?: return item
        val isLatestAnswer = findLatestAiAnswerId() == item.id
        // The latest answer is still streaming, but it is already marked as rendered, which means
        // the controller was reset mid-answer. Clearing every per-answer cache lets the answer be
        // prepared as new rather than as already shown.
        val shouldRecoverAfterControllerReset = isLatestAnswer &&
            item.isStream &&
            !item.isHistoryRestored &&
            item.id in renderedAnswerIds &&
            dotsContext.getStatusManager().dataStatus.value != DotsStatusManager.DataStatus.IDLE
        if (shouldRecoverAfterControllerReset) {
            renderedAnswerIds.remove(item.id)
            deferredTailRevealOrders.remove(item.id)
            leafRevealSnapshots.remove(item.id)
            prefetchedImageUrls.remove(item.id)
        }
        // These cases are passed to the controller as animateAnswer = true: history, non-stream,
        // already completed, or finished and not the latest. Image prefetch runs only when this is
        // false.
        val animateAnswer = item.isHistoryRestored ||
            !item.isStream ||
            item.id in renderedAnswerIds ||
            (item.isStreamFinished() && !isLatestAnswer)
        if (!animateAnswer && aiAnswerMessageTypes.contains(item.messageType)) {
            // Prefetch reads fullElements, so images in leaves not yet visible start loading
            // before they are revealed.
            prefetchAnswerImages(item.id, item.fullElements)
        }
        // Leaf ids count occurrences per element class. They stay stable across rebinds as long as
        // elements of the same class keep their relative order.
        val indexes = mutableMapOf<String, Int>()
        var participantIndex = 0
        val participants = item.elements
            .filterNot {
                it is DotsInteractionElement || it is DotsThinkingElement ||
                    it is DotsAdaptiveThinkingStepElement || it is DotsExceptionElement
            }
            .flatMap { element ->
                val className = element::class.java.name
                val classIndex = indexes[className] ?: 0
                indexes[className] = classIndex + 1
                val blocks = (element as? DotsMarkdownElement)
                    ?.takeIf { it.renderElements.isNotEmpty() }
                    ?.renderElements
                    ?: listOf(element)
                blocks.withIndex().mapNotNull { (blockIndex, block) ->
                    if (isBlankMarkdownElement(block)) return@mapNotNull null
                    // Example: the second markdown element's first render block gets classIndex 1
                    // and blockIndex 0. Blank blocks are skipped but still use up a blockIndex, so
                    // later ids do not shift when a block turns blank.
                    val leafId = "${item.id}:$className:$classIndex:$blockIndex:${block::class.java.name}"
                    DotsTypewriterPresentationController.ParticipantSpec(
                        key = leafId,
                        order = participantIndex++,
                        finalized = (block as? DotsMarkdownElement)?.isFinalized ?: true,
                        kind = if (block is DotsMarkdownElement) DotsTypewriterPresentationController.ParticipantKind.TEXT
                        else if (block is DotsTableElement) DotsTypewriterPresentationController.ParticipantKind.TABLE
                        else DotsTypewriterPresentationController.ParticipantKind.BLOCK,
                        element = block
                    )
                }
            }
        // The first-leaf intro runs only for a live, latest answer while the status is not IDLE.
        val skipFirstLeafIntro = animateAnswer ||
            !isLatestAnswer ||
            dotsContext.getStatusManager().dataStatus.value == DotsStatusManager.DataStatus.IDLE
        controller.prepareMessage(
            messageId = item.id,
            specs = participants,
            drainHistory = animateAnswer,
            finalized = skipFirstLeafIntro,
            snapshotCount = deferredTailRevealOrders[item.id] ?: 0,
            resetSnapshots = shouldRecoverAfterControllerReset
        )
        // Saved reveal progress for this answer is reapplied after prepare, so a rebind continues
        // from the last merged character counts.
        leafRevealSnapshots[item.id]?.let(controller::restoreSnapshots)
        // Projection callbacks from an earlier bind carry an older generation and are ignored in
        // bindProjectionWhenReady.
        val controllerGenerationAtBind = controller.getVersion()
        // Each bind replaces the callback, so only the holder bound last receives projection
        // changes. The rebind is posted rather than run inside the controller callback.
        controller.setOnProgress { answerId ->
            recordDeferredTailRevealOrder(answerId, controller.currentCursor)
            holder.itemView.post {
                bindProjectionWhenReady(controller, answerId, holder, controllerGenerationAtBind, this, item)
            }
        }
        if (isLatestAnswer && !item.isHistoryRestored) {
            (holder.page.diScope
                .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher)
                ?.sendAction(
                    DotsPageActivityAction.ContentLayoutSessionPreparedAction(
                        answerId = item.id,
                        prepared = !animateAnswer && participants.isNotEmpty(),
                    )
                )
        }
        return buildVisibleMessage(item, controller)
    }

    private fun bindProjectionWhenReady(
        controller: DotsTypewriterPresentationController,
        answerId: String,
        holder: PageViewHolder<DotsAIMessagePage>,
        generation: Long,
        binder: DotsAIMessageItemBinder,
        item: DotsAIMessage,
    ) {
        if (controller.currentMessageId != answerId) return
        if (holder.page.messageId != answerId) return
        if (controller.getVersion() != generation) return
        binder.bindTypewriterProjection(holder, item, controller)
    }

    private fun bindTypewriterProjection(
        holder: PageViewHolder<DotsAIMessagePage>,
        item: DotsAIMessage,
        controller: DotsTypewriterPresentationController,
    ) {
        val projectedItem = buildVisibleMessage(item, controller)
        // Nothing changed, so the snapshot and pre-draw scheduling are skipped as well.
        val elementsChange = computeElementsChange(holder.page, projectedItem) ?: return
        val oldHeight = holder.itemView.height
        // The generation is captured before bindData, so the pre-draw pass drops out if a
        // newer projection replaces this one.
        val bindGeneration = controller.getVersion()
        boundCardType = resolveCardType(item)
        try {
            holder.page.bindData(projectedItem, elementsChange)
        } finally {
            boundCardType = null
        }
        recordTypewriterSnapshot(holder.page, projectedItem)
        scheduleTypewriterPreDraw(holder, item, oldHeight, bindGeneration)
        applyBubbleStyle(holder, item)
    }

    // A held trailing leaf must end either started or released. If the holder moved to another
    // message or the trailing leaf changed, the hold is released instead of left pending.
    private fun retryTypewriterReveal(
        controller: DotsTypewriterPresentationController,
        answerId: String,
        holder: PageViewHolder<DotsAIMessagePage>,
        trailingLeafId: String,
        binder: DotsAIMessageItemBinder,
    ) {
        if (controller.currentMessageId != answerId) return
        if (holder.page.messageId == answerId && controller.blockKey == trailingLeafId) {
            controller.startLeafReveal(trailingLeafId)
            binder.recordDeferredTailRevealOrder(answerId, controller.currentCursor)
        } else {
            controller.releasePending(trailingLeafId)
        }
    }

    private fun buildVisibleMessage(
        item: DotsAIMessage,
        controller: DotsTypewriterPresentationController
    ): DotsAIMessage {
        // Thinking and exception elements are always shown, the interaction element follows the
        // controller's single flag, and every other leaf is gated individually.
        val visibleElements = flattenRenderElements(item.elements).filterNot { isBlankMarkdownElement(it) }.filter { element ->
            when {
                element is DotsThinkingElement || element is DotsExceptionElement -> true
                element is DotsInteractionElement -> controller.canReveal()
                else -> controller.isRevealed(element)
            }
        }
        // A new message is built instead of mutating the store's item. Its elements start as
        // fullElements, and the visible subset is applied through DotsMessageProjectionBridge.
        return DotsAIMessage(
            id = item.id,
            replyTo = item.replyTo,
            messageType = item.messageType,
            initialElements = item.fullElements,
            timestamp = item.timestamp,
            isStream = item.isStream,
            messageParams = item.messageParams,
            isAsyncMsg = item.isAsyncMsg
        ).also { projected ->
            projected.displayLabel = item.displayLabel
            projected.authenticToolTrackInfo = item.authenticToolTrackInfo
            projected.updateAdaptiveThinkingRuntimeStatus(item.adaptiveThinkingRuntimeStatus)
            projected.showError = item.showError
            projected.finalized = item.finalized
            projected.isHistoryRestored = item.isHistoryRestored
            DotsMessageProjectionBridge.projectVisibleElements(projected, visibleElements)
        }
    }

    // Only finalized blocks count as blank. An empty block that is still streaming stays a
    // participant, because it may gain text.
    private fun isBlankMarkdownElement(element: ChatAgentElement): Boolean =
        element is DotsMarkdownElement && element.isFinalized &&
            element.rawText.isNullOrBlank() && element.parsedText.toString().isBlank()

    private fun recordTypewriterSnapshot(page: DotsAIMessagePage, item: DotsAIMessage) {
        if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.TYPEWRITER) return
        typewriterSnapshots[page] = TypewriterProjectionSnapshot(
            messageId = item.id,
            elements = item.elements.toList()
        )
    }

    // An empty id or a non-positive count is ignored, and the stored value only ever grows.
    // Removing and reinserting moves the key to the end, so the 32-entry cap evicts the entry
    // updated least recently.
    private fun recordDeferredTailRevealOrder(answerId: String, generation: Int) {
        if (answerId.isEmpty() || generation <= 0) return
        val previous = deferredTailRevealOrders[answerId] ?: 0
        deferredTailRevealOrders.remove(answerId)
        deferredTailRevealOrders[answerId] = maxOf(previous, generation)
        while (deferredTailRevealOrders.size > 32) {
            deferredTailRevealOrders.keys.firstOrNull()?.let { deferredTailRevealOrders.remove(it) } ?: break
        }
    }

    private fun mergeLeafRevealSnapshots(
        answerId: String,
        snapshots: Map<String, DotsTypewriterPresentationController.LeafRevealSnapshot>
    ) {
        if (answerId.isEmpty() || snapshots.isEmpty()) return
        val merged = HashMap<String, DotsTypewriterPresentationController.LeafRevealSnapshot>(
            leafRevealSnapshots[answerId].orEmpty()
        )
        snapshots.forEach { (leafId, requested) ->
            val existing = merged[leafId]
            // With the same rendered text, the larger revealed count is kept, so progress never moves
            // backward. Different rendered text means the leaf's content changed, and the new
            // snapshot replaces the old one.
            merged[leafId] = if (existing != null && existing.renderedText == requested.renderedText) {
                requested.copy(revealedChars = maxOf(existing.revealedChars, requested.revealedChars))
            } else {
                requested
            }
        }
        // Reinsertion marks this answer as most recent for the 32-entry eviction.
        leafRevealSnapshots.remove(answerId)
        leafRevealSnapshots[answerId] = merged
        while (leafRevealSnapshots.size > 32) {
            val oldest = leafRevealSnapshots.keys.firstOrNull() ?: break
            leafRevealSnapshots.remove(oldest)
        }
    }

    // The "http" prefix check admits both http and https URLs. Each URL is requested at most once
    // per answer.
    private fun prefetchAnswerImages(answerId: String, sourceElements: List<ChatAgentElement>) {
        val imageUrls = flattenRenderElements(sourceElements)
            .filterIsInstance<DotsImageElement>()
            .flatMap { it.imageInfo }
            .map { it.url ?: "" }
            .filter { it.isNotBlank() && it.startsWith("http") }
            .distinct()
        if (imageUrls.isEmpty()) return
        // An answer's set is created only when it has at least one URL. Eviction runs only then,
        // keeping at most 32 answers tracked.
        val seen = prefetchedImageUrls.getOrPut(answerId) {
            while (prefetchedImageUrls.size >= 32) {
                prefetchedImageUrls.remove(prefetchedImageUrls.entries.first().key)
            }
            mutableSetOf()
        }
        val pipeline = Fresco.getImagePipeline()
        imageUrls.forEach { url ->
            if (seen.add(url)) {
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(ResizeOptions(300, 300))
                    .build()
                pipeline.prefetchToBitmapCache(request, null)
            }
        }
    }

    private fun flattenRenderElements(sourceElements: List<ChatAgentElement>): List<ChatAgentElement> =
        sourceElements.flatMap { element ->
            (element as? DotsMarkdownElement)
                ?.takeIf { it.renderElements.isNotEmpty() }
                ?.renderElements
                ?: listOf(element)
        }

    override fun createLinkHandler(context: Context, infoProvider: DotsAIMessageInfoProvider): DotsLinkHandler {
        val richProvider = RebekaDotsAIMessageInfoProvider(infoProvider, dotsContext, messageRenderOptions)
        return DotsDefaultLinkHandler(context, chatAgentContext = dotsContext, messageInfoProvider = richProvider).toComponentLinkHandler()
    }

    /**
     * 注册 AI 消息的各类元素 Binder，并通过 DIScope 注入 InfoProvider、
     * 打字机控制器与 [DotsAIAnswerLinkHandler]。
     */
    override fun showsAvatar(): Boolean = renderOptions.showAvatar

    override fun bindAdapter(
        adapter: IViewPageMultiAdapter,
        ctx: DotsAIMessageProtocol.AIBinderContext
    ): AutoCloseable {
        val richProvider = RebekaDotsAIMessageInfoProvider(ctx.messageInfoProvider, dotsContext, messageRenderOptions)

        // 注入 AIMessageInfoProvider 到 dotsDiScope
        ctx.diScope.register(com.lorvodex.dots.message.DotsAIMessageInfoProvider::class.java.name, richProvider, false)

        // The controller exists only in typewriter mode. It is registered in the shared diScope,
        // which is how pages and this binder look it up.
        val typewriterController = if (DotsStreamExpConfig.getRenderStyle() == DotsStreamRenderStyle.TYPEWRITER) {
            DotsTypewriterPresentationController().apply {
                setOnStarted { answerId ->
                    if (isCurrentAnswer(answerId)) {
                        (ctx.diScope
                            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher)
                            ?.sendAction(DotsPageActivityAction.ContentLayoutStabilizingStartAction(answerId))
                    }
                }
                // Completed answers are remembered, so later binds pass animateAnswer = true and
                // do not replay the reveal.
                setOnReady { answerId ->
                    rememberRenderedAnswer(answerId)
                    if (isCurrentAnswer(answerId)) {
                        (ctx.diScope
                            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher)
                            ?.sendAction(DotsPageActivityAction.ContentLayoutSettledAction(answerId))
                    }
                }
                onGenerationAborted = { answerId ->
                    if (isCurrentAnswer(answerId)) {
                        (ctx.diScope
                            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher)
                            ?.sendAction(DotsPageActivityAction.ContentLayoutSessionDetachedAction(answerId))
                    }
                }
            }.also {
                ctx.diScope.register(DotsTypewriterPresentationController::class.java.name, it, false)
            }
        } else {
            null
        }
        // The collector runs only with a controller. It stops with the host lifecycle or when the
        // returned AutoCloseable is closed, whichever comes first. Without a LifecycleOwner host,
        // no collector is started.
        val statusJob = if (typewriterController != null) {
            // 随 Activity 生命周期结束而取消
            (dotsContext.getHostActivity() as? LifecycleOwner)?.lifecycleScope?.launch {
                dotsContext.getStatusManager().dataStatus.collect(
                    TypewriterDataStatusCollector(typewriterController, ctx)
                )
            }
        } else {
            null
        }

        // 注入 LinkHandler
        val answerLinkHandler = createDotsAIAnswerLinkHandler(
            dotsContext.getHostActivity(),
            dotsContext,
            richProvider
        )
        ctx.diScope.register(DotsAIAnswerLinkHandler::class.java.name, answerLinkHandler, false)

        adapter.register(DotsThinkingElement::class.java, DotsThinkingElementBinder())
        adapter.register(DotsMarkdownElement::class.java, DotsMarkdownElementBinder())
        adapter.register(DotsExceptionElement::class.java, DotsExceptionElementBinder())
        adapter.register(DotsImageElement::class.java, DotsImageElementBinder())
        adapter.register(DotsColdStartGuideElement::class.java, DotsColdStartGuideElementBinder())
        adapter.register(DotsWelcomeLottieElement::class.java, DotsWelcomeLottieElementBinder())
        adapter.register(DotsInteractionElement::class.java, NordaDorInteractionElementBinder())
        adapter.register(DotsParagraphElement::class.java, DotsParagraphElementBinder())
        adapter.register(DotsNativeCardElement::class.java, DotsNativeCardElementBinder())
        adapter.register(DotsSparkElement::class.java).to(
            XYSparkItemBinder(
                handlerList = listOf(
                    // 笔记跳转 Handler
                    getMediaNoteRouterHandler(),
                    // AI 输出 Spark Handler
                    DotsOutputSparkActionHandler(dotsContext, richProvider)
                ),
                handlerListFactory = {
                    createPerPageSparkHandlers(ctx)
                },
                trackHelper = createSourceHeaderTrackHelper(ctx).toListItemTrackHelper(),
                dataInjector = ctx.sparkDataInjector.toDataInjector(),
                postRenderCallback = { view, model ->
                    bindMediaNoteVideoPlayback(view, model, ctx)
                    ctx.sparkRenderCallback?.invoke(view, model)
                    if (model.templateName == "dots_followup_closed") {
                        // The answer id is captured at bind time. trackFollowupReady checks it
                        // again at pre-draw, so a card bound for an older answer reports nothing.
                        val answerMsgId = ctx.currentMessageIdProvider.invoke().orEmpty()
                        // 在预绘帧上报追问卡片布局就绪
                        OneShotPreDrawListener.add(view) { trackFollowupReady(answerMsgId, ctx) }
                    }
                }
            )
        ).withLinker(TemplateIndexLinker(adapter))
        adapter.register(DotsCanvasElement::class.java, DotsCanvasElementBinder())
        adapter.register(DotsTableElement::class.java, DotsTableElementBinder())
        adapter.register(DotsCodeBlockElement::class.java, DotsCodeBlockElementBinder())
        adapter.register(DotsRNElement::class.java, DotsRNElementBinder(ctx.messageInfoProvider))
        adapter.register(DotsFortunaElement::class.java, DotsFortunaElementBinder(
            trackHelper = createFortunaTrackHelper(ctx),
            dataInjector = createFortunaDataInjector(ctx)
        ))

        // Closing cancels the status collector and releases the link handler. The adapter
        // registrations above are not undone.
        return AutoCloseable {
            statusJob?.cancel()
            answerLinkHandler.release()
        }
    }

    /**
     * 按页面构造列表型 Spark 卡片的点击 handler，点击动作投递到当前页的 ActionDispatcher；
     * 当前页没有 ActionDispatcher 时返回空列表。
     */
    private fun createPerPageSparkHandlers(ctx: DotsAIMessageProtocol.AIBinderContext): List<IXYSparkHandler> {
        val dispatcher = ctx.diScope
            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
            ?: return emptyList()
        return listOf(
            DotsNCEEFilterClickHandler(
                cardIdProvider = ctx.currentMessageIdProvider,
                onModelReady = PerPageHandlers(dispatcher)
            )
        )
    }

    private fun trackFollowupReady(answerMsgId: String, ctx: DotsAIMessageProtocol.AIBinderContext) {
        // Only report when the captured id is non-empty and still matches the current answer.
        if (answerMsgId.isEmpty() || answerMsgId != ctx.currentMessageIdProvider.invoke()) return
        (ctx.diScope
            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher)
            ?.sendAction(DotsPageActivityAction.FollowupCardLayoutReadyAction(answerMsgId))
    }

    private fun getMediaNoteRouterHandler(): IXYSparkHandler {
        return object : IXYSparkHandler() {
            override fun getCustomJSModules(): List<IDslModule> =
                listOf(DotsNoteRouterModule(dotsContext), DotsMediaNoteElementModule())
        }
    }

    private fun bindMediaNoteVideoPlayback(
        view: View,
        model: IRebekaSparkModel,
        ctx: DotsAIMessageProtocol.AIBinderContext
    ) {
        if (model.templateName != "dots_genre_bubble_media_note") return
        val rawAnswerId = ctx.currentMessageIdProvider.invoke().orEmpty()
        val answerId = rawAnswerId.takeIf { it.isNotBlank() }
        val answerMessage = answerId?.let { dotsContext.messageManager.getSnapshot().findById(it) as? DotsAIMessage }
        val isStreamingAnswer = answerMessage?.isStream == true
        // The spark id falls back in order: info.id, then the element position, then uniqueId plus
        // the data hash. For example, position 3.0 gives "position:3".
        val sparkId = readSparkInfoId(model).ifBlank {
            model.elementPosition?.let { "position:${it.toInt()}" } ?: "${model.uniqueId}|data:${model.data?.hashCode() ?: 0}"
        }
        // Example: answer "a1" with position 3 gives "a1|spark:position:3".
        val trackingId = "$rawAnswerId|spark:$sparkId"
        val hostActivity = dotsContext.getHostActivity() as? NordaDorPageActivity
        // A streaming answer uses the streaming appearance and autoplays on bind. A settled answer
        // uses the settled appearance and does not autoplay.
        val playerAppearance = if (isStreamingAnswer) {
            hostActivity?.streamingVideoAppearance(trackingId)
        } else {
            hostActivity?.settledVideoAppearance(trackingId)
        }
        DotsVideoPlaybackHandoffBinder.bind(
            rootView = view,
            model = model,
            coordinator = dotsContext.videoPlaybackCoordinator,
            singlePlayerSlot = hostActivity?.videoPlayerSlot?.value,
            appearance = playerAppearance,
            isEnableAutomaticPlayback = isStreamingAnswer
        )
    }

    // A missing, null or non-string id, or any parse failure, yields "", which triggers the
    // fallback above.
    private fun readSparkInfoId(model: IRebekaSparkModel): String =
        runCatching { model.data?.getAsJsonObject("info")?.get("id")?.takeIf { !it.isJsonNull }?.asString.orEmpty() }
            .getOrDefault("")

    private fun createFortunaDataInjector(ctx: DotsAIMessageProtocol.AIBinderContext): DotsFortunaDataInjector =
        object : DotsFortunaDataInjector() {
            override fun injectData(element: DotsFortunaElement, data: JsonObject, index: Int?) {
                // The bundle name is used as the template name, so only bundles named like the two
                // card templates get their link rewritten.
                appendTrackParams(element.smartCall.data?.bundleInfo?.bundleName.orEmpty(), data, ctx.currentMessageIdProvider.invoke())
            }
        }

    private fun createFortunaTrackHelper(ctx: DotsAIMessageProtocol.AIBinderContext): DotsFortunaTrackHelper<FortunaListItemInfo> =
        object : DotsFortunaTrackHelper<FortunaListItemInfo>() {
            override fun createTracker(info: FortunaListItemInfo): TrackerBuilder =
                trackHelper.createTrackerBuilder(ctx.messageInfoProvider.messageTrackInfo())
        }

    private fun createSourceHeaderTrackHelper(ctx: DotsAIMessageProtocol.AIBinderContext): XYSparkTrackHelper<ListItemInfo> =
        SourceHeaderTrackHelper(ctx)

    internal fun trackCopyMenuClick(item: DotsAIMessage) {
        val info = dotsContext.resolveTrackInfo(item.id) ?: return
        trackHelper.trackTextSelectionPanel(
            MessageTrackInfo(info.messageId, info.answerMessageId, info.answerMessageOrder),
            item.bubbleType,
            DotsTextSelectionPanelContentName.COPY,
            if (isGenerating()) DotsLongPressPrintStatus.PRINTING else DotsLongPressPrintStatus.FINISH_PRINT
        )
    }

    private fun isCurrentAnswer(answerId: String): Boolean =
        answerId.isNotEmpty() && answerId == findLatestAiAnswerId()

    // Scans from the newest message, so the most recent answer of the four types wins.
    private fun findLatestAiAnswerId(): String? =
        dotsContext.messageManager.getMessages()
            .asReversed()
            .firstOrNull { it is DotsAIMessage && aiAnswerMessageTypes.contains(it.messageType) }
            ?.let { (it as DotsAIMessage).id }

    private fun rememberRenderedAnswer(answerId: String) {
        if (answerId.isEmpty()) return
        renderedAnswerIds.add(answerId)
        while (renderedAnswerIds.size > 32) {
            renderedAnswerIds.firstOrNull()?.let(renderedAnswerIds::remove) ?: break
        }
    }

    companion object {
        private val aiAnswerMessageTypes = setOf(
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_PLANNING.type,
            DotsMessageType.AI_SUBSCRIPTION.type,
            DotsMessageType.AI_ANSWER_SINGLE.type
        )
        
        private val deepReportBubbleStyle = DotsBubbleStyle(
            alignment = "start",
            maxWidthPercent = 1f,
            paddingStartDp = 16f,
            paddingEndDp = 16f,
            backgroundColor = "#FFFFFF",
            backgroundColorDark = "#323232",
            cornerRadiusDp = 22f
        )

        private val taskCardBubbleStyle = DotsBubbleStyle(
            alignment = "start",
            maxWidthPercent = 1f,
            paddingStartDp = 16f,
            paddingEndDp = 16f,
            backgroundColor = "#FFFFFF",
            backgroundColorDark = "#323232",
            cornerRadiusDp = 22f,
            paddingTopDp = 20f,
            paddingBottomDp = 20f
        )
    }


    private fun applyContentLayoutVisibility(holder: PageViewHolder<DotsAIMessagePage>, item: DotsAIMessage) {
        if (!aiMessageTypes.contains(item.messageType)) return
        val dispatcher = holder.page.diScope
            .getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher ?: return
        val stabilizing = dispatcher.queryService<DotsPageActivityAction.QueryContentLayoutStabilizingService, Boolean>(
            DotsPageActivityAction.QueryContentLayoutStabilizingService::class.java,
            DotsPageActivityAction.QueryContentLayoutStabilizingService()
        ) == true

        val itemView = holder.itemView
        val lp = itemView.layoutParams
        // Each write happens only when the value differs, which avoids extra layout requests on
        // every bind.
        if (stabilizing) {
            if (itemView.visibility != View.GONE) itemView.visibility = View.GONE
            // While stabilizing, the row collapses to zero height as well as GONE.
            if (lp != null && lp.height != 0) {
                lp.height = 0
                itemView.layoutParams = lp
            }
        } else {
            if (itemView.visibility != View.VISIBLE) itemView.visibility = View.VISIBLE
            if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.layoutParams = lp
            }
            val shouldHoldAiSuggestInvisible =
                item.messageType == DotsMessageType.AI_SUGGEST.type &&
                    shouldHoldAiSuggestInvisibleProvider(item.id)
            // A held suggestion stays fully transparent. Any pending reveal is cancelled so it
            // cannot fade in.
            if (shouldHoldAiSuggestInvisible) {
                itemView.animate().cancel()
                itemView.alpha = 0f
                return
            }
            if (itemView.alpha != 1f) itemView.alpha = 1f
            val deferredTailRevealOrder = deferredTailRevealOrderProvider(item.id)
            if (deferredTailRevealOrder != null) {
                playDeferredTailReveal(itemView, deferredTailRevealOrder)
            } else {
                itemView.alpha = 1f
                itemView.translationY = 0f
            }
        }
    }

    private fun playDeferredTailReveal(itemView: View, deferredTailRevealOrdinal: Int) {
        if (!areAnimationsEnabled()) {
            itemView.alpha = 1f
            itemView.translationY = 0f
            return
        }
        // The delay grows 140 ms per ordinal and is capped at 420 ms: ordinal 0 starts at once,
        // ordinal 2 waits 280 ms, ordinal 5 or more waits 420 ms. The backstop fires at delay +
        // 600 + 120, so ordinal 2 resets at 1000 ms.
        val delayMs = (deferredTailRevealOrdinal * 140L).coerceAtMost(420L)
        val durationMs = 600L
        val repositionEndDelayMs = delayMs + durationMs + 120L
        itemView.animate().cancel()
        itemView.alpha = 0f
        // The 8dp start offset is truncated to whole pixels. For example, at density 2.75 it is
        // 22px, not 22.0 rounded.
        itemView.translationY = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            Resources.getSystem().displayMetrics
        ).toInt().toFloat()
        val endReposition = Runnable {
            resetRevealAnimation(itemView)
        }
        // This is a backstop that forces the final state if neither end nor cancel reaches the
        // listener. The listener removes this callback when either one fires, so the reset never
        // runs twice.
        mainHandler.postDelayed(endReposition, repositionEndDelayMs)
        itemView.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(delayMs)
            .setDuration(durationMs)
            .setInterpolator(DecelerateInterpolator())
            .setListener(
                DeferredTailRevealAnimatorListener(
                itemView = itemView,
                binder = this,
                endReposition = endReposition
            ))
            .start()
    }

    private class DeferredTailRevealAnimatorListener(
        private val itemView: View,
        private val binder: DotsAIMessageItemBinder,
        private val endReposition: Runnable
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            cleanup()
        }

        override fun onAnimationCancel(animation: Animator) {
            cleanup()
        }

        /**
         * End and cancel both leave the view fully shown and remove the backstop.
         */
        private fun cleanup() {
            binder.mainHandler.removeCallbacks(endReposition)
            itemView.alpha = 1f
            itemView.translationY = 0f
        }
    }

    private fun resetRevealAnimation(itemView: View) {
        itemView.animate().cancel()
        itemView.alpha = 1f
        itemView.translationY = 0f
    }
}
