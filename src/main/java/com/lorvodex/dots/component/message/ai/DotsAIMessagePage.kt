/*
 * Renders one AI chat message as a vertical list of element views inside a bubble container, and
 * reports how it is shown and read. The host must call createView, then onViewCreated, then
 * bindData: createView picks the bubble container, onViewCreated wires the list, reply badge,
 * long-press menu and lifecycle observers, and each bindData projects and maps the message
 * elements, lets the protocol rewrite them and submits the result to the adapter. The
 * currentMessage set by bindData is shared state. The impression, spark-parameter, menu and metric
 * code all read it. An impression started by the impression rule stays open until a pause, a
 * destroy or the next impression ends it and reports its duration. Fluency monitoring and
 * next-frame render sampling follow the same message and stop on pause or destroy.
 */
@file:JvmName("DotsAIMessagePageKt")
@file:JvmMultifileClass

package com.lorvodex.dots.component.message.ai

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Layout
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.android.impression.wrapper.SimpleRecycleViewItemImpressionWrapper
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ElementsChangeType
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.apm.render.DotsRenderAPMImpl
import com.lorvodex.dots.apm.render.DotsRenderContentTypeNormalizer
import com.lorvodex.dots.apm.render.DotsRenderFrameFacts
import com.lorvodex.dots.component.bubble.ContentLayoutMode
import com.lorvodex.dots.component.bubble.DotsBubbleContainerView
import com.lorvodex.dots.component.bubble.DotsBubbleContainerViewV2
import com.lorvodex.dots.component.bubble.DotsBubbleStyleRegistry
import com.lorvodex.dots.component.bubble.DotsBubbleWidthMode
import com.lorvodex.dots.component.bubble.IDotsBubbleContainer
import com.lorvodex.dots.component.databinding.DotsMessageAiMultiElementBinding
import com.lorvodex.dots.component.element.DotsElementSpacingItemDecoration
import com.lorvodex.dots.component.element.DotsElementTextCollector
import com.lorvodex.dots.component.markdown.DotsLinkHandler
import com.lorvodex.dots.component.markdown.DotsRenderElementsMapper
import com.lorvodex.dots.component.menu.DotsBubbleContentType
import com.lorvodex.dots.component.menu.DotsBubbleMenuAction
import com.lorvodex.dots.component.menu.DotsBubbleMenuBuilder
import com.lorvodex.dots.component.menu.DotsBubbleMenuHandlers
import com.lorvodex.dots.component.menu.DotsVerticalBubbleMenuPopup
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.component.message.DotsMessageRenderOptions
import com.lorvodex.dots.component.message.ai.text_selection.DotsAIAnswerTextSelectionHelper
import com.lorvodex.dots.component.message.ai.view.DotsReplyLabelBadgeView
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.component.spark.DotsSparkParamsInjector
import com.lorvodex.dots.component.terpsi.XYSparkDataInjector
import com.lorvodex.dots.component.track.DotsContentGenMode
import com.lorvodex.dots.component.track.DotsLongPressPanelEdition
import com.lorvodex.dots.component.track.DotsLongPressPrintStatus
import com.lorvodex.dots.component.track.DotsPrintStatus
import com.lorvodex.dots.component.track.DotsSegmentTracker
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.component.track.ItemInfo
import com.lorvodex.dots.component.track.ListItemInfo
import com.lorvodex.dots.component.track.MessageTrackInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper
import com.lorvodex.dots.component.track.getTrackRecorder
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRenderProjector
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.element.output.DotsColdStartGuideElement
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsThinkingType
import com.lorvodex.redview.textview.selection.TextSelectionGroup
import com.lorvodex.redview.textview.selection.textSelectionSupported
import com.lorvodex.redview.textview.selection.textSelectionGroup
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xhs.emoji.EmojiUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.IdentityHashMap
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.reflect.KClass

/**
 * AI 多元素消息 Page：通过 multi adapter 把消息元素渲染到 RecyclerView 中。
 */
open class DotsAIMessagePage(
    mContext: Context,
    protocol: DotsAIMessageProtocol,
) : IViewPage<DotsAIMessage, DotsAIMessagePageEvent, DotsAIMessagePageViewModel>(),
    DotsAIMessageInfoProvider,
    IImpressionHolder<DotsAIMessage> {

    /**
     * The impression that is running now, captured at start so that endActiveImpression can report
     * a duration with the values that held when the item appeared. At most one is held at a time,
     * because every start path ends the previous one first.
     */
    private sealed class ActiveImpression {
        abstract fun startMs(): Long

        /**
         * Thinking impression, keyed by round id and the short thinking text that was on screen,
         * plus whether that text came from an adaptive-thinking projection.
         */
        data class Thinking(
            val messageId: String,
            val contentName: String,
            val authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            val isThinking: Boolean,
            val startTimestampMs: Long
        ) : ActiveImpression() {
            override fun startMs(): Long = startTimestampMs
        }

        /**
         * Answer impression, which snapshots track info, bubble type, generation mode and print
         * status at start. Only the print status can change at end, when the message has since
         * switched to an error.
         */
        data class Answer(
            val trackInfo: MessageTrackInfo,
            val bubbleType: DotsBubbleType,
            val contentGenType: DotsContentGenMode,
            val printStatus: DotsPrintStatus,
            val authenticToolTrackInfo: DotsAuthenticToolTrackInfo,
            val thinkingType: DotsThinkingType?,
            val startTimestampMs: Long,
            val unreportedScene: String?
        ) : ActiveImpression() {
            override fun startMs(): Long = startTimestampMs
        }
    }

    private val hostContext: Context = mContext
    private val protocolHolder: DotsAIMessageProtocol = protocol
    private lateinit var binding: DotsMessageAiMultiElementBinding
    private lateinit var bubbleContainer: IDotsBubbleContainer
    /**
     * True when the previous bind used the streaming bubble. updateStreamingState ORs it with the
     * new state, so the bind on which a stream finishes still passes true and only the bind after
     * that passes false.
     */
    private var streamingActive = false
    private val adapter = IViewPageMultiAdapter(diScope)
    private val elementsMapper = DotsRenderElementsMapper()
    /**
     * Id of the last message bound with an adaptive-thinking projection, or "" when the last bind
     * had none. Together with projectionMode it lets bindData tell a repeat bind from a new
     * message or a mode change.
     */
    private var lastBoundMessageId: String = ""
    /**
     * Projection mode of that last projected bind, or null when the last bind was not projected.
     * It is compared before being overwritten, so bindData sees the previous value.
     */
    private var projectionMode: DotsAdaptiveThinkingRenderProjector.Mode? = null

    /**
     * Spark 模型 → 渲染回调映射
     *
     * 生命周期：`bindData()` 中 clear() 后由协议重新填充；渲染完成时按模型取回回调。
     */
    private val postRenderCallbacks = IdentityHashMap<IDotsSparkModel, (View) -> Unit>()

    /** 注入的消息上下文。 */
    val dotsContext: ChatAgentContext by inject()

    /**
     * Created on first use only, because the binder context receives a lambda rather than the
     * handler itself. It may be null when the protocol supplies no link handler.
     */
    private val linkHandler: DotsLinkHandler? by lazy { getProtocol().createLinkHandler(hostContext, this) }

    /** 元素 binder 的注册句柄，[onDestroy] 时 close。 */
    private var elementBinderHandle: AutoCloseable? = null
    /**
     * Set by bindData after style and error state are applied, and read by tracking, spark
     * parameters, the menu and the metric callbacks. It is null before the first bind and after
     * onDestroy.
     */
    private var currentMessage: DotsAIMessage? = null
    /**
     * The exact list last given to adapter.submitList. The long-press exclusion check uses it to
     * turn an adapter position back into its element.
     */
    private var submittedAdapterElements: List<Any> = emptyList()
    /**
     * Schedules the single pending next-frame callback used for render metrics. cancel drops that
     * callback when sampling no longer applies.
     */
    private val frameClock = DotsSystemNextFrameClock()
    /**
     * Per-request sampling memory. It is replaced, not mutated, when the reply-to id changes or
     * sampling stops.
     */
    private var samplingState = RenderMetricsSamplingState()
    /**
     * Id of the message whose fluency monitoring has started, or null when none is running. It is
     * what makes start and stop calls idempotent.
     */
    private var fluencyMessageId: String? = null
    private lateinit var replyLabelBadgeView: DotsReplyLabelBadgeView
    /**
     * Root top padding captured before the badge is added. bindReplyLabel always adds its extra
     * 4dp on top of this base, so repeated binds never pile padding up.
     */
    private var basePaddingTop = 0
    /**
     * Attached to both the root and the bubble, because the badge position is derived from the
     * bubble bounds relative to the root and either one can move.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateReplyLabelBadgePosition()
    }

    /** 长按时触摸点的屏幕坐标 */
    private var touchX = 0
    /**
     * Both coordinates are raw screen pixels from the last down or long-press. The menu anchor and
     * the text selection hit test read them later.
     */
    private var touchY = 0
    /**
     * Kept so the listener can be removed again before re-registering and on destroy.
     */
    private var itemTouchListener: RecyclerView.OnItemTouchListener? = null
    /**
     * The impression whose duration is being measured, or null. See ActiveImpression.
     */
    private var activeImpression: ActiveImpression? = null

    /**
     * Ends the running impression when the host pauses. This can happen while the page itself gets
     * no onPause.
     */
    private val activityPauseObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            endActiveImpression()
        }
    }

    /**
     * Created on first use and reads binding.elementsView, so it must not be touched before
     * createView. The supplier lambda recomputes messageTrackInfo on every call, so segments
     * report the current message and fall back to the SHORT bubble type when none is bound.
     */
    private val segmentTracker: DotsSegmentTracker? by lazy {
        DotsSegmentTracker(binding.elementsView, adapter, trackHelper) {
            messageTrackInfo().let {
                DotsSegmentTracker.SegmentTrackInfo(
                    it.messageId,
                    it.answerMessageId,
                    it.index,
                    currentMessage?.bubbleType ?: DotsBubbleType.SHORT,
                    currentMessage?.unreportedScene
                )
            }
        }
    }

    /**
     * Keeps segment tracking in step with the host lifecycle: stopped on pause, restarted on
     * resume.
     */
    private val activitySegmentTrackerObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            segmentTracker?.stopTracking()
        }

        override fun onResume(owner: LifecycleOwner) {
            segmentTracker?.startTracking()
        }
    }

    /**
     * Decides which messages count as shown and turns shown messages into show or print events
     * plus a timed impression.
     */
    private val impressionRule = object : IRecycleViewItemImpressionRule<DotsAIMessage> {
        // getLocalVisibleRect returning false counts as zero height, so an item is accepted only
        // with at least one visible pixel row and a thinking, subscription or answer-tracked
        // message type.
        override fun impressionFilter(item: DotsAIMessage, position: Int, view: View): Boolean {
            val rect = Rect()
            val visibleHeight = if (view.getLocalVisibleRect(rect)) rect.height() else 0
            return visibleHeight > 0 &&
                (item.messageType == DotsMessageType.AI_THINKING.type ||
                    item.messageType == DotsMessageType.AI_SUBSCRIPTION.type ||
                    item.messageType in answerTrackMessageTypes)
        }

        // Ends the previous impression first, so durations never overlap. A thinking item with no
        // displayed short thinking returns before both reporting and starting. Answers with a
        // non-empty unreportedScene send a show event instead of a print event. Subscriptions
        // report an impression but get no timed impression, because startActiveImpression handles
        // neither their type nor other types.
        override fun invokeImpression(item: DotsAIMessage, position: Int, view: View) {
            val helper = trackHelper
            endActiveImpression()
            // The thinking path resolves this once and hands it to startActiveImpression, so the
            // start and end events carry the same tool info.
            var authenticToolTrackInfo: DotsAuthenticToolTrackInfo? = null
            if (item.messageType == DotsMessageType.AI_THINKING.type) {
                val thinking = resolveDisplayedShortThinking(item) ?: return
                authenticToolTrackInfo = resolveThinkingAuthenticToolTrackInfo(item)
                helper.trackThinkingImpression(
                    resolveRoundId(item),
                    thinking.content,
                    authenticToolTrackInfo,
                    thinking.isThinking
                )
            } else if (item.messageType in answerTrackMessageTypes) {
                val trackInfo = messageTrackInfo()
                if (!item.unreportedScene.isNullOrEmpty()) {
                    helper.trackMessageShow(trackInfo)
                } else {
                    helper.trackMessagePrint(
                        trackInfo,
                        item.bubbleType,
                        DotsContentGenMode.fromType(item.messageType),
                        resolvePrintStatus(item.messageType, item.isAsyncMsg),
                        resolveAuthenticToolTrackInfo(item),
                        resolveThinkingType(item)
                    )
                }
            } else if (item.messageType == DotsMessageType.AI_SUBSCRIPTION.type) {
                helper.trackSubscriptionImpression(item.id)
            }
            startActiveImpression(item, authenticToolTrackInfo)
        }

        // A repeat impression restarts duration timing only when nothing is active, for example
        // after a pause ended it, and it does not send another show event.
        override fun whenDuplicate(item: DotsAIMessage, position: Int, view: View) {
            if (activeImpression == null) {
                startActiveImpression(item)
            }
        }

        // Combines id and type, so message "m1" with type T gives "m1[T]". The same message id
        // counts as a new impression once its type changes.
        override fun getUniqueId(item: DotsAIMessage): Any = "${item.id}[${item.messageType}]"
    }

    /**
     * Null when the host context is not a LifecycleOwner, which leaves text selection off. It
     * reads binding on creation, so it must be created after createView.
     */
    private val textSelectionHelper: DotsAIAnswerTextSelectionHelper? by lazy {
        val owner = hostContext as? LifecycleOwner ?: return@lazy null
        DotsAIAnswerTextSelectionHelper(
            binding.textSelectionLayout,
            getProtocol().createRecyclerView(hostContext),
            owner,
            dotsContext.messageManager,
            trackHelper,
            getProtocol()::createMenuItems,
            getProtocol()::isGenerating
        )
    }

    /**
     * Adds this page's card_params to the spark data, then hands the same model and data object to
     * the protocol, which runs second.
     */
    private val sparkCardParamsDataInjector = object : XYSparkDataInjector() {
        override fun inject(model: IDotsSparkModel, data: JsonObject) {
            injectSparkCardParams(model, data)
            getProtocol().configureSparkParams(DotsSparkParamsContext(model, data, this@DotsAIMessagePage))
        }
    }

    /**
     * Created lazily with the host context. It is fed from the list's touch stream and only
     * records touch points. The menu opens on a long-press over a visible TextView inside the
     * element list.
     */
    private val outputBubbleGestureDetector: GestureDetector by lazy {
        GestureDetector(hostContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // Records the down point so a later menu or selection has coordinates even before
                // the long-press fires.
                touchX = e.rawX.toInt()
                touchY = e.rawY.toInt()
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                touchX = e.rawX.toInt()
                touchY = e.rawY.toInt()
                // Presses on non-text areas such as images or padding do not open the menu.
                if (!isTouchOnTextView(binding.elementsView, touchX, touchY)) return
                showOutputBubbleLongPressMenu()
            }
        })
    }

    /**
     * Created on first use in initRv with the page context, and stopped in onDestroy.
     */
    private val elementsImpressionWrapper: SimpleRecycleViewItemImpressionWrapper by lazy {
        SimpleRecycleViewItemImpressionWrapper(getContext(), 200L)
    }

    /**
     * The list and item spark track helpers build the same common tracker, so spark events from
     * both carry identical page context.
     */
    private val sparkListTrackHelper = object : XYSparkTrackHelper<ListItemInfo>() {
        override fun createTrackerBuilder(item: ListItemInfo): TrackerBuilder = buildSparkCommonTrackBuilder()
    }

    private val sparkItemTrackHelper = object : XYSparkTrackHelper<ItemInfo>() {
        override fun createTrackerBuilder(item: ItemInfo): TrackerBuilder = buildSparkCommonTrackBuilder()
    }

    /**
     * The three getters below read through to the protocol or container on every access, so they
     * reflect what those objects hold now.
     */
    private val renderOptions: DotsMessageRenderOptions
        get() = protocolHolder.renderOptions

    private val trackHelper: IDotsMessageTrackHelper
        get() = protocolHolder.trackHelper

    private val bubbleView: View
        get() = bubbleContainer.asView

    fun getProtocol(): DotsAIMessageProtocol = protocolHolder

    /**
     * Must run before onViewCreated and bindData, which both rely on binding and bubbleContainer
     * being set.
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        binding = DotsMessageAiMultiElementBinding.inflate(LayoutInflater.from(context), parent, false)
        bubbleContainer = createBubbleContainer(context)
        return binding.root
    }

    /**
     * Uses the layout's own container unless progressive layout is enabled. In that case it swaps
     * in the V2 container and falls back to the original when the swap is not possible.
     */
    private fun createBubbleContainer(context: Context): IDotsBubbleContainer {
        val legacyContainer: DotsBubbleContainerView = binding.bubbleContainer
        if (!protocolHolder.isProgressiveLayoutEnabled()) {
            return legacyContainer
        }
        return replaceWithBubbleContainerV2(context, legacyContainer) ?: legacyContainer
    }

    /** 用 V2 容器原位替换旧容器，并把旧容器的子 View 迁移过去。 */
    private fun replaceWithBubbleContainerV2(context: Context, view: View): IDotsBubbleContainer? {
        // Returns null when the view has no ViewGroup parent or is not found in it, so the caller
        // keeps the original. The new container takes the old id, index and layout params, so
        // lookups by id and sibling layout keep working.
        val parent = view.parent as? ViewGroup ?: return null
        val index = parent.indexOfChild(view)
        if (index < 0) return null
        val container = DotsBubbleContainerViewV2(context)
        container.id = view.id
        if (view is ViewGroup) {
            // Children are copied out first and removed with removeAllViews before being re-added,
            // because a view can only have one parent and removing while iterating would shift the
            // indices.
            val children = ArrayList<View>(view.childCount)
            for (i in 0 until view.childCount) {
                children.add(view.getChildAt(i))
            }
            view.removeAllViews()
            for (child in children) {
                container.addView(child, child.layoutParams)
            }
        }
        parent.removeViewAt(index)
        parent.addView(container, index, view.layoutParams)
        return container
    }

    /**
     * The order matters. The badge needs bubbleView, the page must be registered in the DI scope
     * before the adapter's binders can inject it, and initRv must precede the long-press listener,
     * which attaches to the same RecyclerView.
     */
    override fun onViewCreated(view: View) {
        initReplyLabelBadge()
        val diScope = diScope
        val name = DotsAIMessageInfoProvider::class.java.name
        if (TerpsiConfig.isDebug() && DotsAIMessageInfoProvider::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error(
                "Terpsi",
                "errorIfDebug \u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b"
            )
        }
        // Registers this page under the info-provider interface name, so element binders in the
        // same scope can resolve it as DotsAIMessageInfoProvider.
        diScope.register(name, this, false)
        initRv()
        initTextSelectionLayout()

        // Any page event clears a pending text selection, but only when long press is enabled for
        // this protocol.
        event.eventFlow.onEach {
            if (protocolHolder.isLongPressEnabled()) {
                textSelectionHelper?.scheduleClearSelection()
            }
        }.launchIn(getCoroutineScope())

        (hostContext as? LifecycleOwner)?.lifecycle?.addObserver(activityPauseObserver)
        // Touching segmentTracker here creates it. It is bound to the host list only when the
        // protocol returns one.
        val tracker = segmentTracker
        if (tracker != null) {
            protocolHolder.createRecyclerView(hostContext)?.let { hostList ->
                tracker.bindRootRecyclerView(hostList)
            }
            (hostContext as? LifecycleOwner)?.lifecycle?.addObserver(activitySegmentTrackerObserver)
        }

        initOutputBubbleLongPressMenu()
    }

    /**
     * Clipping is turned off on the root so the badge, moved with translation to sit over the
     * bubble's top edge, is not cut off. The badge starts hidden and is skipped by accessibility.
     */
    private fun initReplyLabelBadge() {
        val root = binding.root
        root.clipChildren = false
        root.clipToPadding = false
        basePaddingTop = root.paddingTop
        val badgeView = DotsReplyLabelBadgeView(hostContext)
        badgeView.visibility = View.GONE
        badgeView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        replyLabelBadgeView = badgeView
        root.addView(badgeView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30.dp))
        root.addOnLayoutChangeListener(layoutChangeListener)
        bubbleView.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Predictive animations are off and the item animator is nulled after binding, so element
     * updates during streaming appear in place without animation.
     */
    private fun initRv() {
        val recyclerView = binding.elementsView
        recyclerView.preserveFocusAfterLayout = false
        recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        recyclerView.adapter = adapter
        elementsImpressionWrapper.attachRecyclerView(recyclerView)
        elementsImpressionWrapper.startImpression()
        recyclerView.addItemDecoration(
            DotsElementSpacingItemDecoration(DotsElementSpacingItemDecoration.DotsElementGapType.AI_ANSWER)
        )
        // Runs after a spark card renders. It invokes the callback registered for that exact model
        // instance, then optionally forces software layers under canvas images.
        val postRenderCallback: (View, IDotsSparkModel) -> Unit = { rootView, model ->
            postRenderCallbacks[model]?.invoke(rootView)
            if (renderOptions.useSoftwareCanvasLayer) {
                applySoftwareLayerToCanvasImages(rootView)
            }
        }
        // The returned handle unregisters the binders and is closed in onDestroy. The message-id
        // supplier yields "" before any bind.
        elementBinderHandle = protocolHolder.bindAdapter(
            adapter,
            DotsAIMessageProtocol.AIBinderContext(
                diScope,
                sparkCardParamsDataInjector,
                sparkListTrackHelper,
                sparkItemTrackHelper,
                { linkHandler },
                this,
                { currentMessage?.id ?: "" },
                postRenderCallback
            )
        )
        recyclerView.itemAnimator = null
    }

    /**
     * Reading textSelectionHelper here forces its lazy creation before the first bind when long
     * press is enabled. Otherwise this only logs.
     */
    private fun initTextSelectionLayout() {
        if (!protocolHolder.isLongPressEnabled()) {
            XHSLog.i("DotsAIMessagePage.AdapterObserver", "initTextSelectionLayout skipped: longPressEnabled = false")
            return
        }
        if (textSelectionHelper == null) {
            XHSLog.i(
                "DotsAIMessagePage.AdapterObserver",
                "initTextSelectionLayout: dotsConsumerContext missing, skip text selection (read-only scene)"
            )
        }
    }

    /**
     * Each call re-applies style, error state and the reply label, projects adaptive thinking,
     * decides the effective change type, maps and lets the protocol rewrite the elements, and
     * submits them. It then refreshes selection, fluency monitoring, render metrics and tracking.
     * Binding the same message again is expected while it streams.
     */
    fun bindData(item: DotsAIMessage, change: ElementsChangeType?) {
        val adaptiveRenderProjection = DotsAdaptiveThinkingRenderProjector.project(item)
        // A null currentMessage also differs from any id, so the first bind resets listeners and
        // content as well.
        if (currentMessage?.id != item.id) {
            // 消息切换时（可能复用同一个 View）清理旧消息的内容监听与流式状态
            clearContentLayoutListeners()
            streamingActive = false
            bubbleContainer.resetContent()
        }

        // The GSB flag is written as a tag on both the root and the bubble, so code that inspects
        // either view finds it.
        val isGsbMessage = item.messageType == DotsMessageType.AI_GSB.type
        binding.root.setTag(
            com.lorvodex.dots.component.R.id.dots_agent_gsb_interactive_region_tag,
            isGsbMessage
        )
        bubbleView.setTag(
            com.lorvodex.dots.component.R.id.dots_agent_gsb_interactive_region_tag,
            isGsbMessage
        )

        val bubbleBaseStyle = DotsBubbleStyleRegistry.resolveStyle(item.messageType, item.bubbleType)
        // The RN_BUBBLE projection strips the bubble chrome: start-aligned, full width, zero
        // padding, transparent background in both themes and zero elevation.
        val effectiveBubbleStyle =
            if (adaptiveRenderProjection?.mode == DotsAdaptiveThinkingRenderProjector.Mode.RN_BUBBLE) {
                bubbleBaseStyle.copy(
                    alignment = "start",
                    maxWidthPercent = 1f,
                    widthMode = DotsBubbleWidthMode.FILL,
                    paddingStartDp = 0f,
                    paddingEndDp = 0f,
                    paddingTopDp = 0f,
                    paddingBottomDp = 0f,
                    backgroundColor = "#00000000",
                    backgroundColorDark = "#00000000",
                    elevationDp = 0f
                )
            } else {
                bubbleBaseStyle
            }
        // The top inset is added to the style's top margin only when a non-blank reply label will
        // be shown, leaving room for the badge.
        val labelTopInset =
            if (!item.displayLabel.isBlank()) DotsModuleCenter.configModule.replyLabelTopInset() else 0f
        bubbleContainer.applyStyle(
            effectiveBubbleStyle.copy(topMargin = effectiveBubbleStyle.topMargin + labelTopInset)
        )

        applyContentLayoutMode(item)

        if (item.showError) {
            // The id is captured at bind time, so a retry targets the message that showed the
            // error even if the view is rebound later.
            val errorMessageId = item.id
            bubbleContainer.showError {
                protocolHolder.onErrorRetry(this, item, errorMessageId)
            }
        } else {
            bubbleContainer.dismiss()
        }

        // Assigned before recordAnswerMessage, because that call derives its ids from
        // currentMessage through messageTrackInfo.
        currentMessage = item
        bindReplyLabel(item.displayLabel)

        recordAnswerMessage(item)
        // On a repeat bind of the same projected message, when the mode leaves SHORT_LOADING while
        // a thinking impression runs, that impression ends now, so its duration stops when the
        // short thinking disappears.
        if (lastBoundMessageId == item.id) {
            if (projectionMode == DotsAdaptiveThinkingRenderProjector.Mode.SHORT_LOADING &&
                adaptiveRenderProjection?.mode != DotsAdaptiveThinkingRenderProjector.Mode.SHORT_LOADING &&
                activeImpression is ActiveImpression.Thinking
            ) {
                endActiveImpression()
            }
        }
        val renderElements = adaptiveRenderProjection?.elements ?: item.elements
        val visibleRenderElements = if (renderOptions.showInteractionElements) {
            renderElements
        } else {
            renderElements.filterNot { it is DotsInteractionElement }
        }
        // With a projection the change is forced to Set when no change was given, when the message
        // or mode differs from the last projected bind, or when the mode is still SHORT_LOADING;
        // otherwise it becomes None. For example, same id, same non-loading mode and any incoming
        // change gives None. Without a projection the caller's change passes through.
        val effectiveChange = if (adaptiveRenderProjection != null) {
            if (change == null ||
                lastBoundMessageId != item.id ||
                projectionMode != adaptiveRenderProjection.mode ||
                adaptiveRenderProjection.mode == DotsAdaptiveThinkingRenderProjector.Mode.SHORT_LOADING
            ) {
                ElementsChangeType.Set
            } else {
                ElementsChangeType.None
            }
        } else {
            change
        }
        // Updated only after effectiveChange is computed, so the comparisons above see the
        // previous bind's values.
        if (adaptiveRenderProjection == null) {
            lastBoundMessageId = ""
            projectionMode = null
        } else {
            lastBoundMessageId = item.id
            projectionMode = adaptiveRenderProjection.mode
        }
        // The mapper expands the elements and may adjust the change type. The protocol can then
        // replace both, and the adapter receives the protocol's list and diff.
        val mappedElements = elementsMapper.translate(visibleRenderElements, effectiveChange)
        val protocolBindResult =
            protocolHolder.projectRenderElements(
                this,
                item,
                mappedElements.expanded,
                mappedElements.changeType
            )
        val adapterElements = protocolBindResult.elements
        val protocolDiff = protocolBindResult.changeType

        // Callbacks are rebuilt before submission, so spark views rendered from this list find
        // their callbacks in postRenderCallbacks.
        setupSparkModels(item, adapterElements)

        protocolDiff.applyTo(adapter) {
            adapter.submitList(adapterElements)
        }
        // Stored after submission so long-press hit tests index the same list the adapter holds.
        submittedAdapterElements = adapterElements
        // Decorations are invalidated so spacing is recomputed for the new element list.
        binding.elementsView.invalidateItemDecorations()
        textSelectionHelper?.setMessage(item)
        updateFluencyMonitoring(item)
        scheduleRenderMetrics(item)
        healInnerRvLayoutIfNeeded(item.id)
        // The protocol receives the caller's original change, not the effective one computed
        // above.
        getProtocol().onElementsChanged(this, item, change)
    }

    /** 内层 RecyclerView 有数据却没有子 View 时补一次 requestLayout。 */
    private fun healInnerRvLayoutIfNeeded(msgId: String) {
        // Posted so the check runs after the current layout pass. When the adapter has items but
        // the list has laid out no children, one extra layout is requested.
        binding.elementsView.post {
            val childCount = binding.elementsView.childCount
            val itemCount = adapter.itemCount
            if (itemCount > 0 && childCount == 0) {
                XHSLog.w(
                    "DotsAIMessagePage.InnerRvHeal",
                    "\u5185\u5c42\u5e03\u5c40\u8bf7\u6c42\u4e22\u5931\uff0c\u8865\u4e00\u6b21 requestLayout\u3002msgId=" +
                        msgId + " adapterItems=" + itemCount
                )
                binding.elementsView.requestLayout()
            }
        }
    }

    private fun updateStreamingState(message: DotsAIMessage) {
        // A message uses the streaming bubble only while it is a stream, not yet finished, and of
        // a main-answer streaming type.
        val shouldUseStreamingBubble = message.isStream &&
            !message.isStreamFinished() &&
            message.messageType in streamingMessageTypes
        bubbleContainer.setStreaming(streamingActive || shouldUseStreamingBubble)
        streamingActive = shouldUseStreamingBubble
    }

    /**
     * Without progressive layout the streaming state is updated, listeners are cleared and the
     * mode is always Immediate. With it, the protocol picks the mode and the container is told
     * whether content is final, which is true for non-stream or finished messages. That path does
     * not call setStreaming.
     */
    private fun applyContentLayoutMode(message: DotsAIMessage): ContentLayoutMode {
        if (!protocolHolder.isProgressiveLayoutEnabled()) {
            updateStreamingState(message)
            val mode = ContentLayoutMode.Immediate
            registerContentLayoutListeners(mode, message)
            return mode
        }
        val mode = protocolHolder.getContentLayoutMode(message)
        registerContentLayoutListeners(mode, message)
        bubbleContainer.updateLayoutMode(mode, !message.isStream || message.isStreamFinished())
        return mode
    }

    private fun clearContentLayoutListeners() {
        bubbleContainer.setOnContentHeightAdvanceListener(null)
        bubbleContainer.setOnContentSettledListener(null)
    }

    /** 注册/清理容器的内容渐进监听；仅 Progressive 模式注册。 */
    private fun registerContentLayoutListeners(mode: ContentLayoutMode, message: DotsAIMessage) {
        val listeners = if (mode == ContentLayoutMode.Progressive) {
            protocolHolder.createContentLayoutListeners(this, message)
        } else {
            null
        }
        bubbleContainer.setOnContentHeightAdvanceListener(listeners?.onHeightAdvance)
        bubbleContainer.setOnContentSettledListener(listeners?.onSettled)
    }

    /**
     * Returns early when bindData runs before onViewCreated has created the badge. A blank label
     * hides the badge and restores base padding. The one specific literal label gets its own
     * string resource, and any other non-blank label gets the generic reply string.
     */
    private fun bindReplyLabel(label: String) {
        if (!::replyLabelBadgeView.isInitialized) return
        val isVisible = !label.isBlank()
        replyLabelBadgeView.text =
            when {
                !isVisible -> ""
                label == "回复1" -> DotsModuleCenter.appAbilityModule.getString(
                    com.lorvodex.dots.component.R.string.dots_agileFeedbackSupportPhaseTwo_reply1
                )
                else -> DotsModuleCenter.appAbilityModule.getString(
                    com.lorvodex.dots.component.R.string.dots_dotSupportAgileFeedback_replyToMessage
                )
            }
        replyLabelBadgeView.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The 4dp is added to the captured base, not to the current padding, so repeated visible
        // binds keep the same top padding.
        val extraTopPadding = if (isVisible) 4.dp else 0
        val newPaddingTop = basePaddingTop + extraTopPadding
        val root = binding.root
        root.setPadding(root.paddingLeft, newPaddingTop, root.paddingRight, root.paddingBottom)
        if (isVisible) {
            updateReplyLabelBadgePosition()
        }
    }

    /**
     * Places the badge from the bubble bounds. Example at density 3: bubble right 1000 gives a
     * right edge of 1000 − 39 = 961. A measured width of 120 gives left 841, and the 2dp shift
     * gives 847. Bubble top 50 gives y = 50 − 12 = 38. Root padding is subtracted because
     * translation is applied to a child laid out at the padding origin.
     */
    private fun updateReplyLabelBadgePosition() {
        if (!::replyLabelBadgeView.isInitialized) return
        if (replyLabelBadgeView.visibility != View.VISIBLE) return
        val root = binding.root
        val bubble = bubbleView
        // 标签右边缘距离气泡右边 13dp
        val badgeRight = bubble.right - 13.dp
        val badgeLeft = badgeRight - replyLabelBadgeView.measuredWidth
        // Both positions are clamped at zero, so the badge never translates above or left of the
        // root's top-left corner.
        val absoluteX = (badgeLeft + 2f.dp).coerceAtLeast(0)
        val absoluteY = (bubble.top - 4.dp).coerceAtLeast(0)
        replyLabelBadgeView.translationX = (absoluteX - root.paddingLeft).toFloat()
        replyLabelBadgeView.translationY = (absoluteY - root.paddingTop).toFloat()
    }

    /**
     * Skipped when messageTrackInfo yields an empty answer id, which happens when no message is
     * bound.
     */
    private fun recordAnswerMessage(message: DotsAIMessage) {
        val answerMessageId = messageTrackInfo().answerMessageId
        if (answerMessageId.isEmpty()) return
        trackHelper.trackAiMessage(answerMessageId, message)
    }

    /**
     * Clears every old mapping, then registers one callback per binding the protocol returns for
     * the spark models in the submitted list. Later bindings for the same model instance replace
     * earlier ones.
     */
    private fun setupSparkModels(message: DotsAIMessage, list: List<Any>) {
        postRenderCallbacks.clear()
        val sparkModels = list.filterIsInstance<IDotsSparkModel>()
        for (postRender in protocolHolder.createPostRenderBindings(
            DotsAIMessageProtocol.AISparkModelsBindingContext(this, message, sparkModels)
        )) {
            postRenderCallbacks[postRender.model] = postRender.onBind
        }
    }

    private fun injectSparkCardParams(model: IDotsSparkModel, data: JsonObject) {
        // Nothing is injected when no message is bound, because computeSparkCardParams then
        // returns null.
        val cardParams = computeSparkCardParams(model) ?: return
        DotsSparkParamsInjector.injectParams(
            data,
            mapOf("card_params" to cardParams),
            DotsSparkParamsInjector.Source.AI_MESSAGE
        )
    }

    /**
     * Builds the card parameter map for the bound message. message_id is the recorded round id or
     * "", and answer_message_order is one more than the recorder's order, so order 0 is sent as 1.
     * pos comes from the model's element position, else from the argument, and is left out when
     * both are null. base_deeplink appears only for answer messages that have one.
     */
    private fun computeSparkCardParams(model: IDotsSparkModel? = null, position: Int? = null): Map<String, Any>? {
        val message = currentMessage ?: return null
        val baseDeeplink = (message as? DotsAIAnswerMessage)?.baseDeeplink
        return buildMap {
            put("message_id", dotsContext.messageRecorder.findRoundId(message.id) ?: "")
            put("message_type", message.messageType)
            put("answer_message_id", message.id)
            put("answer_message_order", dotsContext.messageRecorder.findAnswerMessageOrder(message.id) + 1)
            if (baseDeeplink != null) {
                put("base_deeplink", baseDeeplink)
            }
            val pos = model?.elementPosition ?: position
            if (pos != null) {
                put("pos", pos)
            }
            put("type", "output")
            put("bubble_type", message.bubbleType.value)
        }
    }

    /**
     * If creating the message tracker throws, an empty TrackerBuilder is used instead, so spark
     * tracking still gets the page and search-target parts, with SHORT as the bubble type when
     * unbound.
     */
    private fun buildSparkCommonTrackBuilder(): TrackerBuilder {
        val builder = runCatching {
            trackHelper.createTrackerBuilder(messageTrackInfo())
        }.getOrElse { TrackerBuilder() }
        val bubbleType = currentMessage?.bubbleType ?: DotsBubbleType.SHORT
        builder.withPage(SparkPageTrackBuilder)
            .withSearchTarget(SparkSearchTargetTrackBuilder(bubbleType))
        return builder
    }

    /**
     * 长按菜单：在 RecyclerView 上注册 OnItemTouchListener，
     * 不拦截事件，仅把触摸喂给 GestureDetector 做长按识别。
     */
    private fun initOutputBubbleLongPressMenu() {
        // Removed first so repeated calls never stack listeners. The listener is installed only
        // when both the global config and the protocol allow long press.
        removeOutputBubbleLongPressListener()
        if (!DotsModuleCenter.configModule.isLongPressMenuEnabled()) return
        if (!protocolHolder.isLongPressEnabled()) return
        val listener = object : RecyclerView.SimpleOnItemTouchListener() {
            // Returning false never intercepts, so items still receive every touch. The detector
            // only watches the stream.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                outputBubbleGestureDetector.onTouchEvent(e)
                return false
            }
        }
        binding.elementsView.addOnItemTouchListener(listener)
        itemTouchListener = listener
    }

    /** 从 RecyclerView 移除长按用的 OnItemTouchListener */
    private fun removeOutputBubbleLongPressListener() {
        itemTouchListener?.let { binding.elementsView.removeOnItemTouchListener(it) }
        itemTouchListener = null
    }

    /** 触摸点是否落在长按需排除的 Spark 卡片上 */
    private fun isTouchOnLongPressExcludedSpark(rawX: Int, rawY: Int): Boolean {
        val recyclerView = binding.elementsView
        val location = IntArray(2)
        recyclerView.getLocationOnScreen(location)
        val child = recyclerView.findChildViewUnder(
            (rawX - location[0]).toFloat(),
            (rawY - location[1]).toFloat()
        ) ?: return false
        val position = recyclerView.getChildAdapterPosition(child)
        if (position == RecyclerView.NO_POSITION) return false
        // The adapter position is used as the index into the list last submitted to the adapter;
        // only Spark elements can be excluded.
        val element = submittedAdapterElements.getOrNull(position) as? DotsSparkElement ?: return false
        return element.templateName in DotsModuleCenter.configModule.longPressExcludedSparkTemplates()
    }

    /** 屏幕坐标是否落在 view 树中某个可见 TextView 上 */
    private fun isTouchOnTextView(view: View, rawX: Int, rawY: Int): Boolean {
        if (view.visibility != View.VISIBLE) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val right = location[0] + view.width
        val bottom = location[1] + view.height
        if (rawX >= location[0] && rawX < right && rawY >= location[1] && rawY < bottom) {
            if (view is TextView) return true
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    if (isTouchOnTextView(view.getChildAt(i), rawX, rawY)) return true
                }
            }
        }
        return false
    }

    /**
     * Bails out when the protocol disables the menu, while the text selection layout is enabled,
     * when the message holds a cold-start guide element, or when the press lands on an excluded
     * spark template. SELECT_TEXT is added only while generating and when select-text is not
     * disabled.
     */
    private fun showOutputBubbleLongPressMenu() {
        if (protocolHolder.isLongPressMenuDisabled()) return
        if (binding.textSelectionLayout.isEnabled) return
        val hasColdStartGuide = currentMessage?.fullElements?.any { it is DotsColdStartGuideElement } == true
        if (hasColdStartGuide) return
        if (isTouchOnLongPressExcludedSpark(touchX, touchY)) return
        val container = bubbleView
        val isPrinting = protocolHolder.isGenerating()
        val enabledActions = buildSet {
            addAll(protocolHolder.getBubbleMenuActions())
            if (isPrinting && !DotsModuleCenter.configModule.isSelectTextDisabled()) {
                add(DotsBubbleMenuAction.SELECT_TEXT)
            }
        }
        val trackInfo = messageTrackInfo()
        val printStatus = resolveLongPressPrintStatus()
        // Server-named menu functions that fromServerName does not recognise are dropped. If none
        // remain, null is passed to the menu builder.
        val serverActions = currentMessage?.messageParams?.longPressMenuFunctions
            ?.mapNotNull { DotsBubbleMenuAction.fromServerName(it) }
            ?.takeIf { it.isNotEmpty() }
        val items = DotsBubbleMenuBuilder.build(
            DotsBubbleContentType.OUTPUT,
            isPrinting,
            buildOutputBubbleMenuHandlers(),
            enabledActions,
            serverActions
        ) { action: DotsBubbleMenuAction ->
            trackHelper.trackLongPressMenu(
                trackInfo,
                currentMessage?.bubbleType ?: DotsBubbleType.SHORT,
                action,
                DotsLongPressPanelEdition.V2,
                printStatus
            )
        }
        // An empty menu returns before the panel event, so panel tracking only happens when a
        // popup is actually shown.
        if (items.isEmpty()) return
        trackHelper.trackLongPressPanel(
            trackInfo,
            currentMessage?.bubbleType ?: DotsBubbleType.SHORT,
            DotsLongPressPanelEdition.V2,
            printStatus
        )
        // The popup is anchored with both the touch point and the bubble's screen rectangle.
        val location = IntArray(2)
        container.getLocationOnScreen(location)
        container.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        DotsVerticalBubbleMenuPopup(container.context, items) {
            trackHelper.trackLongPressMenuDismiss(trackInfo)
        }.showAtAnchor(container, touchX, touchY, location[0], location[1], container.width, container.height)
    }

    /** 构建气泡菜单的 copy/share/report/select_text 处理。 */
    private fun buildOutputBubbleMenuHandlers(): DotsBubbleMenuHandlers {
        // Copy does nothing for empty collected text. Share and the delete action need a bound
        // message id, and the delete action goes to the handler's onAction.
        val menuHandler = protocolHolder.longPressMenuHandler
        return DotsBubbleMenuHandlers(
            onCopy = {
                val text = fullText
                if (text.isNotEmpty()) {
                    menuHandler.onCopy(text)
                }
            },
            onShare = {
                currentMessage?.id?.let { menuHandler.onShare(it) }
            },
            onDelete = {
                currentMessage?.id?.let { menuHandler.onAction(hostContext, it) }
            },
            onSelectText = {
                startTextSelectionAtTouch()
            }
        )
    }

    /**
     * The print status reflects whether the protocol is generating at the moment of the
     * long-press.
     */
    private fun resolveLongPressPrintStatus(): DotsLongPressPrintStatus =
        if (protocolHolder.isGenerating()) DotsLongPressPrintStatus.PRINTING else DotsLongPressPrintStatus.FINISH_PRINT

    /**
     * Selects the single character, emoji sequence or replacement span under the last touch point.
     * A miss clears any pending selection instead.
     */
    private fun startTextSelectionAtTouch() {
        val hit = findTextSelectionHit(touchX, touchY)
        if (hit == null) {
            textSelectionHelper?.scheduleClearSelection()
            return
        }
        textSelectionHelper?.selectText(hit.textView, hit.index, hit.index + hit.length)
    }

    /**
     * First tries each candidate whose screen rectangle contains the point. Failing that, a point
     * above the first candidate maps into that candidate's first line, and a point below the last
     * maps into its last line. Points in the gaps between candidates or beside them give null.
     */
    private fun findTextSelectionHit(x: Int, y: Int): TextSelectionHit? {
        val candidates = collectTextSelectionCandidates()
        for (candidate in candidates) {
            val rect = screenRect(candidate.textView)
            val hit = if (rect.contains(x, y)) {
                hitTestText(candidate.textView, (x - rect.left).toFloat(), (y - rect.top).toFloat())
            } else {
                null
            }
            if (hit != null) return hit
        }
        candidates.firstOrNull()?.let { first ->
            val rect = screenRect(first.textView)
            if (y < rect.top) {
                return hitTestText(first.textView, (x - rect.left).toFloat(), (y - rect.top).toFloat())
            }
        }
        candidates.lastOrNull()?.let { last ->
            val rect = screenRect(last.textView)
            if (y > rect.bottom) {
                return hitTestText(last.textView, (x - rect.left).toFloat(), (y - rect.top).toFloat())
            }
        }
        return null
    }

    /** 收集可选文本；同一选择组内的候选按屏幕位置重新排序。 */
    private fun collectTextSelectionCandidates(): List<TextSelectionCandidate> {
        val candidates = ArrayList<TextSelectionCandidate>()
        gatherTextSelectionCandidates(binding.textSelectionLayout, candidates)
        if (candidates.size <= 1) return candidates
        val ordered = candidates.toMutableList()
        val indicesByGroup = LinkedHashMap<Any, MutableList<Int>>()
        candidates.forEachIndexed { index, candidate ->
            val groupId = candidate.group?.anchor ?: return@forEachIndexed
            indicesByGroup.getOrPut(groupId) { ArrayList() }.add(index)
        }
        for ((_, indices) in indicesByGroup) {
            if (indices.size > 1) {
                val sorted = indices.map { candidates[it] }.sortedBy { screenRect(it.textView).top }
                indices.forEachIndexed { order, index ->
                    ordered[index] = sorted[order]
                }
            }
        }
        return ordered
    }

    /**
     * A view without text-selection support cuts off its whole subtree. Grouped TextViews with
     * empty text are skipped, but ungrouped empty ones are kept. TextViews end the recursion, and
     * only visible TextViews are collected.
     */
    private fun gatherTextSelectionCandidates(view: View, out: MutableList<TextSelectionCandidate>) {
        if (!view.textSelectionSupported) return
        if (view is TextView && view.visibility == View.VISIBLE) {
            val group = view.textSelectionGroup
            if (group != null && view.text.isNullOrEmpty()) return
            out.add(TextSelectionCandidate(view, group))
            return
        }
        val group = view as? ViewGroup ?: return
        for (i in 0 until group.childCount) {
            gatherTextSelectionCandidates(group.getChildAt(i), out)
        }
    }

    /**
     * Maps a point in the view's own coordinates to a character offset. The vertical bounds
     * include half the extra line spacing and the gravity offset, and points above or below them
     * snap to the first or last line. The offset is clamped to the last character and stepped back
     * onto the character under the touch, then widened to a whole replacement span or emoji.
     * Newline and tab resolve to the previous character on the same line, or to null.
     */
    private fun hitTestText(textView: TextView, x: Float, y: Float): TextSelectionHit? {
        val layout = textView.layout ?: return null
        val text = textView.text ?: return null
        if (text.isEmpty()) return null
        var spanExtraLength = 0
        val contentX = x - textView.paddingLeft
        val contentY = y - textView.paddingTop
        val extraSpacing = extraLineSpacing(textView)
        val gravityOffset = verticalGravityOffset(textView)
        val halfSpacing = extraSpacing / 2
        val topBound = layout.getLineTop(0) + gravityOffset - halfSpacing + textView.paddingTop
        val bottomBound = gravityOffset + layout.getLineTop(textView.lineCount) + halfSpacing + textView.paddingTop
        val line = when {
            y < topBound -> 0
            y > bottomBound -> layout.lineCount - 1
            else -> layout.getLineForVertical(contentY.toInt())
        }
        if (line == -1) return null
        val offsetForHorizontal = layout.getOffsetForHorizontal(line, contentX)
        if (offsetForHorizontal == -1) return null
        // Clamping to length − 1 keeps a touch past the end of the text on the last real
        // character, because the layout can return an offset equal to the text length.
        var index = min(offsetForHorizontal, text.length - 1)
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        // Caps x at the right end of the line's text, so a touch in empty space to the right
        // resolves to the line's last character.
        val clampedX = min(
            contentX,
            layout.getPrimaryHorizontal(lineStart) + Layout.getDesiredWidth(text, lineStart, lineEnd, textView.paint)
        )
        // Steps back until the character starts left of the touch. Example with character starts
        // at 0, 10 and 20 and a touch at x 15: from offset 2, 20 ≥ 15 moves to 1, and 10 < 15
        // stops, giving the character spanning 10 to 20.
        while (layout.getPrimaryHorizontal(index).roundToInt() >= clampedX.roundToInt() && index > lineStart) {
            index--
        }
        if (text is Spanned) {
            val span = text.getSpans(index, index, ReplacementSpan::class.java).firstOrNull()
            if (span != null) {
                index = text.getSpanStart(span)
                // Extra length makes the hit cover the whole span. A span over offsets 5 to 8
                // gives index 5 and extra 2, so the total length 1 + 2 = 3 covers 5, 6 and 7.
                spanExtraLength = text.getSpanEnd(span) - index - 1
            }
        }
        val lineForOffset = layout.getLineForOffset(index)
        // A newline or tab falls back to the previous character only when that character exists,
        // is not itself skipped, and sits on the same line. Otherwise there is no hit.
        if (text[index] in skipChars) {
            if (index <= 0) return null
            val previous = index - 1
            if (text[previous] in skipChars || layout.getLineForOffset(previous) != lineForOffset) return null
            index--
        }
        // When an emoji sequence starts at the index, its full length is selected instead of one
        // char.
        val emoji = EmojiUtils.extractEmojiSequence(text, index, text.length)
        val length = emoji?.length ?: 1
        return TextSelectionHit(textView, index, length + spanExtraLength)
    }

    /** 行距额外占用的高度 */
    private fun extraLineSpacing(textView: TextView): Float {
        // Example: font height 40, multiplier 1.2 and extra 4 give 48 + 4 − 40 = 12 pixels of
        // extra spacing per line.
        val fontHeight = textView.paint.getFontMetricsInt(null).toFloat()
        return textView.lineSpacingMultiplier * fontHeight + textView.lineSpacingExtra - fontHeight
    }

    /** 文本布局在 TextView 内因纵向 gravity 产生的偏移 */
    private fun verticalGravityOffset(textView: TextView): Float {
        // Zero when there is no layout or text, no content height, or the layout already fills the
        // content height to within 0.1. Example: content height 200, layout height 120 and
        // CENTER_VERTICAL give (200 − 120) × 0.5 = 40. Top or unspecified gravity gives 0.
        val layout = textView.layout ?: return 0f
        if (textView.text.isNullOrEmpty()) return 0f
        val contentHeight = textView.measuredHeight - textView.paddingTop - textView.paddingBottom
        val layoutHeight = layout.height
        if (contentHeight <= 0 || abs(layoutHeight - contentHeight) <= 0.1f) return 0f
        val ratio = when (textView.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> 0.5f
            Gravity.BOTTOM -> 1f
            else -> 0f
        }
        return (contentHeight - layoutHeight) * ratio
    }

    /**
     * The view's bounds in screen pixels, the same space as the raw touch coordinates.
     */
    private fun screenRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    /** CanvasImageView 的父 View 改用软件层绘制 */
    private fun applySoftwareLayerToCanvasImages(view: View) {
        if (view.javaClass.name == "com.lorvodex.android.xycanvas.widget.CanvasImageView") {
            (view.parent as? View)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applySoftwareLayerToCanvasImages(view.getChildAt(i))
            }
        }
    }

    /**
     * Monitoring runs only for a main-answer stream that the protocol supports, that is
     * unfinished, error-free and has a non-blank id. A new qualifying id stops the old run before
     * starting. Otherwise monitoring is stopped, and the reason reported is the first matching
     * condition in the order listed.
     */
    private fun updateFluencyMonitoring(message: DotsAIMessage) {
        if (!DotsModuleCenter.configModule.isStreamFluencyMonitorEnabled()) return
        val messageId = message.id
        val isMainAnswerStream = protocolHolder.supportsFluencyMonitoring() &&
            message.isStream &&
            message.messageType in streamingMessageTypes
        val streamFinished = message.isStreamFinished()
        if (isMainAnswerStream && !message.showError && !streamFinished && !messageId.isBlank()) {
            if (fluencyMessageId != messageId) {
                stopFluencyMonitoring(reason = "message_switched")
                // fluencyMessageId is set only after onStart succeeds, so a failed start is
                // retried on the next bind of the same message.
                try {
                    DotsModuleCenter.apmModule.onStart()
                    fluencyMessageId = messageId
                    XHSLog.i(
                        "DotsStreamFluency",
                        "start: messageId=$messageId, finalized=${message.finalized}, " +
                            "visibleElements=${message.elements.size}, fullElements=${message.fullElements.size}"
                    )
                } catch (throwable: RuntimeException) {
                    XHSLog.j("DotsStreamFluency", "start frame monitor failed", throwable)
                }
            }
        } else {
            stopFluencyMonitoring(
                reason = when {
                    !isMainAnswerStream -> "not_main_answer"
                    message.showError -> "stream_error"
                    messageId.isBlank() -> "blank_message_id"
                    streamFinished -> "stream_finished"
                    else -> "state_changed"
                }
            )
        }
    }

    /**
     * 停止当前消息的流畅度帧采集。
     */
    private fun stopFluencyMonitoring(reason: String) {
        // A no-op when nothing is running. The id is cleared before onStop, so a throwing stop
        // still leaves the page in the stopped state.
        val metricsMessageId = fluencyMessageId ?: return
        XHSLog.i("DotsStreamFluency", "stop: messageId=$metricsMessageId, reason=$reason")
        fluencyMessageId = null
        try {
            DotsModuleCenter.apmModule.onStop()
        } catch (throwable: RuntimeException) {
            XHSLog.j("DotsStreamFluency", "stop frame monitor failed", throwable)
        }
    }

    private fun resetRenderMetricsSampling(requestId: String = "") {
        samplingState = RenderMetricsSamplingState(requestId)
    }

    /** 在下一帧采集渲染指标（思考首帧 / 主回答的帧数据）。 */
    private fun scheduleRenderMetrics(message: DotsAIMessage) {
        if (!DotsRenderAPMImpl.isEnabled()) {
            frameClock.cancel()
            return
        }
        val requestId = message.replyTo.takeUnless { it.isBlank() }
        if (requestId == null) {
            frameClock.cancel()
            return
        }
        if (samplingState.requestId != requestId) {
            resetRenderMetricsSampling(requestId)
        }
        // Thinking counts as visible once a thinking element has non-blank content or an action
        // other than "init". The same test is repeated at frame time against the then-current
        // message.
        val isThinkingStream = message.isStream &&
            message.messageType == DotsMessageType.AI_THINKING.type &&
            message.elements.any {
                it is DotsThinkingElement && (!it.content.isBlank() || it.action != "init")
            }
        val isMainAnswerStream = message.isStream && message.messageType in streamingMessageTypes
        if (!isThinkingStream && !isMainAnswerStream) {
            frameClock.cancel()
            return
        }
        val snapshot = if (isMainAnswerStream) {
            val contentSnapshot = DotsRenderAPMImpl.getContentSnapshot(requestId)
            if (contentSnapshot == null) {
                frameClock.cancel()
                return
            }
            contentSnapshot
        } else {
            null
        }
        val messageId = message.id
        val frameRegistered = frameClock.schedule { frameTimeMs: Long ->
            val current = currentMessage ?: return@schedule
            if (current.id != messageId || current.replyTo != requestId) return@schedule
            if (isThinkingStream) {
                val hasVisibleThinking = current.elements.any {
                    it is DotsThinkingElement && (!it.content.isBlank() || it.action != "init")
                }
                if (hasVisibleThinking) {
                    DotsRenderAPMImpl.onFirstFeedbackRendered(requestId)
                }
                return@schedule
            }
            val contentSnapshot = snapshot ?: return@schedule
            val contentVersion = contentSnapshot.contentVersion
            // A density that is not positive stops the sample, which keeps the pixel-to-dp
            // divisions below from dividing by zero.
            val density = binding.root.resources.displayMetrics.density.takeIf { it > 0f }
                ?: return@schedule
            // The answer counts as caught up once the visible element count reaches the full
            // element count.
            val contentCaughtUp = current.elements.size >= current.fullElements.size
            val lastFrame = samplingState.lastAcceptedFrame
            val contentChanged = !(lastFrame != null &&
                lastFrame.contentVersion == contentVersion &&
                lastFrame.contentCaughtUp == contentCaughtUp)
            // A frame is collected when the content version or caught-up flag changed, or when 200
            // ms or more passed since the last collection. Example: last collection at 1000 with
            // nothing changed skips a frame at 1150 and collects at 1210.
            val intervalElapsed = !(samplingState.lastCollectionTimestampMs != 0L &&
                frameTimeMs - samplingState.lastCollectionTimestampMs < 200L)
            if (!contentChanged && !intervalElapsed) return@schedule
            samplingState.lastCollectionTimestampMs = frameTimeMs
            val signature = RenderMetricsFrameSignature(
                countVisibleChars(),
                countStreamingTextChars(),
                binding.elementsView.height / density,
                binding.root.resources.displayMetrics.widthPixels / density,
                DotsRenderContentTypeNormalizer.normalize(contentSnapshot.contentTypes),
                contentVersion,
                contentCaughtUp
            )
            // Signatures are data-class equal when every measured field matches, so an identical
            // frame is not reported twice even after the interval elapsed.
            if (signature == lastFrame) return@schedule
            samplingState.lastAcceptedFrame = signature
            DotsRenderAPMImpl.onAnswerFrameRendered(requestId, signature.toFacts(frameTimeMs))
        }
        // When no frame callback could be registered, APM is told monitoring is unavailable for
        // this request and sampling memory is dropped.
        if (!frameRegistered) {
            DotsRenderAPMImpl.onFrameMonitorUnavailable(requestId)
            resetRenderMetricsSampling()
        }
    }

    private fun countStreamingTextChars(): Int {
        // Returns 0 before createView, because binding is not initialized yet.
        if (!::binding.isInitialized) return 0
        return DotsElementTextCollector.getStreamingTextSpan(binding.elementsView)
    }

    private fun countVisibleChars(): Int {
        if (!::binding.isInitialized) return 0
        return DotsElementTextCollector.getTextSpan(binding.elementsView)
    }

    /**
     * Starts a timed impression at wall-clock now. Thinking without displayed short thinking
     * starts nothing. Message types outside thinking and answer tracking also start nothing.
     */
    private fun startActiveImpression(
        message: DotsAIMessage,
        authenticToolTrackInfo: DotsAuthenticToolTrackInfo? = null
    ) {
        val startTimestampMs = System.currentTimeMillis()
        if (message.messageType == DotsMessageType.AI_THINKING.type) {
            val thinking = resolveDisplayedShortThinking(message) ?: return
            activeImpression = ActiveImpression.Thinking(
                resolveRoundId(message),
                thinking.content,
                authenticToolTrackInfo ?: resolveThinkingAuthenticToolTrackInfo(message),
                thinking.isThinking,
                startTimestampMs
            )
        } else if (message.messageType in answerTrackMessageTypes) {
            val trackInfo = messageTrackInfo()
            activeImpression = ActiveImpression.Answer(
                trackInfo,
                message.bubbleType,
                DotsContentGenMode.fromType(message.messageType),
                resolvePrintStatus(message.messageType, message.isAsyncMsg),
                resolveAuthenticToolTrackInfo(message),
                resolveThinkingType(message),
                startTimestampMs,
                message.unreportedScene
            )
        }
    }

    /** 结束当前曝光并上报曝光时长 */
    private fun endActiveImpression() {
        // Cleared before reporting so a nested call cannot report the same impression twice. The
        // duration is clamped at zero, in case the wall clock moves backwards, and truncated to
        // Int.
        val impression = activeImpression ?: return
        activeImpression = null
        val helper = trackHelper
        val durationMs = (System.currentTimeMillis() - impression.startMs()).coerceAtLeast(0L).toInt()
        when (impression) {
            is ActiveImpression.Thinking -> helper.trackThinkingImpressionEnd(
                impression.messageId,
                impression.contentName,
                durationMs,
                impression.authenticToolTrackInfo,
                impression.isThinking
            )
            is ActiveImpression.Answer -> {
                if (!impression.unreportedScene.isNullOrEmpty()) {
                    helper.trackUnreportedAnswerImpressionEnd(impression.trackInfo, durationMs)
                } else {
                    helper.trackAnswerImpressionEnd(
                        impression.trackInfo,
                        impression.bubbleType,
                        durationMs,
                        impression.contentGenType,
                        if (currentMessage?.showError == true) {
                            DotsPrintStatus.NETWORK_ABNORMAL_INTERRUPTED
                        } else {
                            impression.printStatus
                        },
                        impression.authenticToolTrackInfo,
                        impression.thinkingType
                    )
                }
            }
        }
    }

    /**
     * Uses the raw elements when there is no projection, the projected ones in SHORT_LOADING mode,
     * and none in other modes, which gives null. isThinking is true only when a projection exists
     * and the runtime status is not SKIPPED.
     */
    private fun resolveDisplayedShortThinking(message: DotsAIMessage): DisplayedShortThinking? {
        val projection = DotsAdaptiveThinkingRenderProjector.project(message)
        val elements = when {
            projection == null -> message.elements
            projection.mode == DotsAdaptiveThinkingRenderProjector.Mode.SHORT_LOADING -> projection.elements
            else -> emptyList()
        }
        val content = elements.filterIsInstance<DotsThinkingElement>().firstOrNull()
            ?.content
            ?.takeIf { it.isNotEmpty() }
            ?: return null
        return DisplayedShortThinking(
            content,
            !(projection == null ||
                message.adaptiveThinkingRuntimeStatus == DotsAdaptiveThinkingRuntimeStatus.SKIPPED)
        )
    }

    /**
     * Error, interrupt and audit types map to their own interrupted statuses, with audit split by
     * isAsyncMsg. Every other type is NORMAL.
     */
    private fun resolvePrintStatus(messageType: String, isAsyncMsg: Boolean): DotsPrintStatus =
        when (messageType) {
            DotsMessageType.AI_ERROR.type -> DotsPrintStatus.NETWORK_ABNORMAL_INTERRUPTED
            DotsMessageType.AI_INTERRUPT.type -> DotsPrintStatus.USER_MANUAL_INTERRUPTED
            DotsMessageType.AI_AUDIT.type -> if (isAsyncMsg) {
                DotsPrintStatus.TNS_ABNORMAL_INTERRUPTED_RESPONSE_ENDED_WITHDRAWN
            } else {
                DotsPrintStatus.TNS_ABNORMAL_INTERRUPTED
            }
            else -> DotsPrintStatus.NORMAL
        }

    /**
     * Falls back to the message's replyTo when the recorder knows no round for this id.
     */
    private fun resolveRoundId(message: DotsAIMessage): String =
        dotsContext.messageRecorder.findRoundId(message.id) ?: message.replyTo

    /**
     * The recorder's per-answer info wins only when its ifAuthenticToolcall equals 1. Otherwise
     * the message's own info is used.
     */
    private fun resolveAuthenticToolTrackInfo(message: DotsAIMessage): DotsAuthenticToolTrackInfo {
        val info = dotsContext.getTrackRecorder().getAnswerToolTrackInfo(message.id)
        return if (info.ifAuthenticToolcall != 1) message.authenticToolTrackInfo else info
    }

    /**
     * History-restored messages always use their own info. Live ones check the recorder's
     * round-level info with the same equals-1 rule.
     */
    private fun resolveThinkingAuthenticToolTrackInfo(message: DotsAIMessage): DotsAuthenticToolTrackInfo {
        if (message.isHistoryRestored) {
            return message.authenticToolTrackInfo
        }
        val info = dotsContext.getTrackRecorder().getRoundToolTrackInfo(resolveRoundId(message))
        return if (info.ifAuthenticToolcall != 1) message.authenticToolTrackInfo else info
    }

    /**
     * Null for history-restored messages. A live message with nothing recorded reports
     * NO_THINKING.
     */
    private fun resolveThinkingType(message: DotsAIMessage): DotsThinkingType? {
        if (message.isHistoryRestored) return null
        return dotsContext.getTrackRecorder().getAnswerThinkingType(message.id) ?: DotsThinkingType.NO_THINKING
    }

    /**
     * The impression ends first, while currentMessage still holds the error state its print status
     * may need. Each external teardown step is wrapped so one failure does not skip the rest. The
     * adapter is detached before its pages are destroyed, and metrics and state are cleared last.
     */
    override fun onDestroy() {
        endActiveImpression()
        try {
            segmentTracker?.stopTracking()
        } catch (t: Throwable) {
            XHSLog.w(
                "DotsAIMessagePage.SparkInjector",
                "onDestroy: segmentTracker.stop failed, err=${t.message}"
            )
        }
        try {
            elementBinderHandle?.close()
        } catch (t: Throwable) {
            XHSLog.w(
                "DotsAIMessagePage.SparkInjector",
                "onDestroy: elementBinderHandle.close failed, err=${t.message}"
            )
        }
        elementBinderHandle = null
        postRenderCallbacks.clear()
        try {
            (hostContext as? LifecycleOwner)?.lifecycle?.removeObserver(activityPauseObserver)
        } catch (t: Throwable) {
            XHSLog.w(
                "DotsAIMessagePage.SparkInjector",
                "onDestroy: remove activityPauseObserver failed, err=${t.message}"
            )
        }
        try {
            (hostContext as? LifecycleOwner)?.lifecycle?.removeObserver(activitySegmentTrackerObserver)
        } catch (t: Throwable) {
            XHSLog.w(
                "DotsAIMessagePage.SparkInjector",
                "onDestroy: remove activitySegmentTrackerObserver failed, err=${t.message}"
            )
        }
        binding.root.removeOnLayoutChangeListener(layoutChangeListener)
        bubbleView.removeOnLayoutChangeListener(layoutChangeListener)
        removeOutputBubbleLongPressListener()
        super.onDestroy()
        elementsImpressionWrapper.stopImpression()
        binding.elementsView.adapter = null
        adapter.destroyPages()
        stopFluencyMonitoring(reason = "page_destroyed")
        frameClock.cancel()
        resetRenderMetricsSampling()
        currentMessage = null
        elementsMapper.reset()
    }

    /** 页面不可见时停止流畅度采集与渲染指标采样，并结束曝光。 */
    override fun onPause() {
        // Fluency, frame sampling, the impression and segment tracking all stop, and each is
        // restarted or re-created later by onResume, a new impression or bindData.
        super.onPause()
        stopFluencyMonitoring(reason = "page_paused")
        frameClock.cancel()
        resetRenderMetricsSampling()
        endActiveImpression()
        segmentTracker?.stopTracking()
    }

    /**
     * Restarts segment tracking, flushes deferred container layout and re-evaluates fluency and
     * metrics for the bound message, because onPause stopped them.
     */
    override fun onResume() {
        super.onResume()
        segmentTracker?.startTracking()
        bubbleContainer.flushPendingLayout()
        currentMessage?.let {
            updateFluencyMonitoring(it)
            scheduleRenderMetrics(it)
        }
    }

    /**
     * The text selection helper is told the page stopped, and any deferred bubble layout is
     * flushed.
     */
    override fun onStop() {
        super.onStop()
        textSelectionHelper?.onStop()
        bubbleContainer.flushPendingLayout()
    }

    override fun getContext(): Context = hostContext

    /**
     * The data flow starts in NotStarted until data arrives.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<DotsAIMessage>> {
        return MutableStateFlow<DataState<DotsAIMessage>>(DataState.NotStarted)
    }

    override fun viewModelClass(): KClass<out DotsAIMessagePageViewModel> = DotsAIMessagePageViewModel::class

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsAIMessage> = impressionRule

    override val sparkDataInjector: XYSparkDataInjector get() = sparkCardParamsDataInjector

    override val sparkTrackHelper: XYSparkTrackHelper<ItemInfo> get() = sparkItemTrackHelper

    /**
     * Wraps the resolved handler in a provider lambda, or null when the protocol created no
     * handler.
     */
    override val sparkLinkHandlerProvider: (() -> DotsLinkHandler)? get() = linkHandler?.let { handler -> { handler } }

    /**
     * Both ids are "" while no message is bound.
     */
    override val messageId: String get() = currentMessage?.id ?: ""

    override val roundId: String get() = currentMessage?.replyTo ?: ""

    /**
     * The element argument is ignored. Only the position reaches the card params.
     */
    override fun getSparkCardParams(element: DotsFortunaElement?, pos: Int?): Map<String, Any>? =
        computeSparkCardParams(null, pos)

    override val fullText: String
        get() {
            // Returns "" before createView. Afterwards it is the text collected from the element
            // list views.
            if (!::binding.isInitialized) return ""
            return DotsElementTextCollector.collectText(binding.elementsView)
        }

    /** 元素在当前消息中是第几张图片（含段落内图片），找不到时返回空串。 */
    override fun imageComponentId(element: ChatAgentElement): String {
        // Compares elements by identity and counts image elements and paragraphs with images up to
        // and including the element. Example: [paragraph with images, text, image], asking for the
        // last one gives "2", and asking for the text gives "1".
        val elements = currentMessage?.elements ?: return ""
        val index = elements.indexOfFirst { it === element }
        if (index < 0) return ""
        val imageCount = elements.take(index + 1).count {
            it is DotsImageElement || (it is DotsParagraphElement && it.images.isNotEmpty())
        }
        return imageCount.takeIf { it > 0 }?.toString() ?: ""
    }

    /**
     * Built from currentMessage on every call. Without a bound message the ids are "" and the
     * order is 0. A message the recorder has no round for gets "" as round id.
     */
    override fun messageTrackInfo(): MessageTrackInfo {
        val answerMessageId = currentMessage?.id
        val messageRecorder = dotsContext.messageRecorder
        val roundId = answerMessageId?.let { messageRecorder.findRoundId(it) }
        val answerMessageOrder = if (answerMessageId != null) messageRecorder.findAnswerMessageOrder(answerMessageId) else 0
        return MessageTrackInfo(
            roundId ?: "",
            answerMessageId ?: "",
            answerMessageOrder,
            currentMessage?.unreportedScene
        )
    }

    /**
     * Null for non-stream or history-restored messages. Otherwise the recorder's round mode is
     * used, falling back to the mode derived from the message type.
     */
    override val contentGenMode: DotsContentGenMode?
        get() {
        val message = currentMessage ?: return null
        if (!message.isStream || message.isHistoryRestored) return null
        return dotsContext.getTrackRecorder().getRoundContentGenMode(message.replyTo) ?: DotsContentGenMode.fromType(message.messageType)
    }

    /**
     * Null for non-stream or history-restored messages. It is 1 when the recorder holds an input
     * message for the round, else null.
     */
    override val roundNumber: Int?
        get() {
        val message = currentMessage ?: return null
        if (!message.isStream || message.isHistoryRestored) return null
        val roundId = dotsContext.messageRecorder.findRoundId(message.id) ?: message.replyTo
        return if (dotsContext.messageRecorder.getInputMessage(roundId) != null) 1 else null
    }

    /**
     * Tool track info is reported only for live streamed messages, with the same equals-1 rule as
     * resolveAuthenticToolTrackInfo.
     */
    override val authenticToolTrackInfo: DotsAuthenticToolTrackInfo?
        get() {
        val message = currentMessage ?: return null
        return if (message.isStream && !message.isHistoryRestored) {
            resolveAuthenticToolTrackInfo(message)
        } else {
            null
        }
    }

    /**
     * Null for non-streamed or history-restored messages. Otherwise it mirrors the resolved
     * thinking type's isThinking, with NO_THINKING as the fallback.
     */
    override val isSparkEnabled: Boolean?
        get() {
        val message = currentMessage ?: return null
        return if (message.isStream && !message.isHistoryRestored) {
            resolveThinkingType(message)?.isThinking
        } else {
            null
        }
    }

    /**
     * The short thinking text shown on screen, and whether it came from an adaptive-thinking
     * projection that was not skipped.
     */
    private data class DisplayedShortThinking(
        val content: String,
        val isThinking: Boolean
    )

    /**
     * A selectable TextView and its selection group. The group's anchor decides which candidates
     * are reordered together.
     */
    data class TextSelectionCandidate(
        val textView: TextView,
        val group: TextSelectionGroup?
    )

    /**
     * Character range to select: the start offset and how many characters from it.
     */
    private data class TextSelectionHit(
        val textView: TextView,
        val index: Int,
        val length: Int
    )

    /**
     * requestId is fixed per instance, so a new request means a new instance. The two mutable
     * fields throttle collection and suppress duplicate frames.
     */
    private data class RenderMetricsSamplingState(
        val requestId: String = "",
        var lastCollectionTimestampMs: Long = 0L,
        var lastAcceptedFrame: RenderMetricsFrameSignature? = null
    )

    /**
     * Equality over these fields drives duplicate-frame suppression. The frame timestamp is added
     * only in toFacts, so identical content at different times compares equal.
     */
    private data class RenderMetricsFrameSignature(
        val visibleChars: Int,
        val streamingTextChars: Int,
        val bubbleHeightDp: Float,
        val screenWidthDp: Float,
        val contentType: String,
        val contentVersion: Long,
        val contentCaughtUp: Boolean
    ) {
        fun toFacts(timestampMs: Long): DotsRenderFrameFacts =
            DotsRenderFrameFacts(
                timestampMs,
                visibleChars,
                streamingTextChars,
                bubbleHeightDp,
                screenWidthDp,
                contentType,
                contentVersion,
                contentCaughtUp
            )
    }

    companion object {
        /**
         * Main-answer streaming types. They drive the streaming bubble, fluency monitoring and
         * answer frame sampling.
         */
        private val streamingMessageTypes = setOf(
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_ANSWER_SINGLE.type,
            DotsMessageType.AI_PLANNING.type
        )

        /** Message types whose answer impressions are tracked; error, interrupt and audit carry their own print status. */
        private val answerTrackMessageTypes = setOf(
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_ANSWER_SINGLE.type,
            DotsMessageType.AI_PLANNING.type,
            DotsMessageType.AI_ERROR.type,
            DotsMessageType.AI_INTERRUPT.type,
            DotsMessageType.AI_AUDIT.type
        )

        /**
         * Characters a text hit must not land on. hitTestText moves off them to the previous
         * character on the same line.
         */
        private val skipChars = charArrayOf('\n', '\t')

        /**
         * Module-internal accessors that expose a page's bound message and track helper without
         * making those members public.
         */
        internal fun getCurrentMessage(page: DotsAIMessagePage): DotsAIMessage? = page.currentMessage

        internal fun getBubbleMenuTracker(page: DotsAIMessagePage): IDotsMessageTrackHelper = page.trackHelper
    }
}

/**
 * Converts dp to pixels with the system display metrics and truncates toward zero. Example: 13.dp
 * at density 2.75 is 35.75, which gives 35 px.
 */
private val Number.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
