/*
 * Renders one input message as a right-aligned, non-scrolling list of its input elements. Each
 * element is drawn by whichever binder the protocol registered on the shared adapter.
 * onViewCreated registers the page in diScope, then setupRecyclerView wires layout, impressions
 * and the adapter. After that, setData filters the message's elements by registered type and
 * rebinds them all. currentMessage is shared state: the click handler, the card_params injector
 * and the tracking code read it. onDestroy unbinds impressions and destroys the inner pages.
 */
package com.lorvodex.dots.component.message.input

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MutableTypes
import com.google.gson.JsonObject
import com.lorvodex.android.impression.ImpressionHelper
import com.lorvodex.android.impression.visibleHeightRatio
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.bubble.DotsMessageSpacingDecoration
import com.lorvodex.dots.component.databinding.DotsMessageUserInputBinding
import com.lorvodex.dots.component.message.DotsInputMessageInfoProvider
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.component.spark.DotsSparkParamsInjector
import com.lorvodex.dots.component.terpsi.IXYSparkHandler
import com.lorvodex.dots.component.terpsi.XYSparkDataInjector
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.component.track.MessageTrackInfo
import com.lorvodex.dots.component.track.ListItemInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.resolveElementInputType
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.core.XYSparkActionHandler
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import red.data.platform.tracker.TrackerModel

/**
 * Input 消息渲染 ViewPage
 *
 * 一条 input 消息可包含多个 inputElement，每个 element 渲染为独立的 Item。
 */
class DotsInputMessagePage(
    private val mContext: Context,
    private val protocol: DotsInputMessageProtocol,
    private val stackFromEnd: Boolean,
    private val impressionEnabled: Boolean
) : IViewPage<DotsInputMessage, DotsInputMessagePageEvent, DotsInputMessagePageViewModel>(),
    DotsInputMessageInfoProvider {

    /**
     * Assigned in createView, so every use must come after it.
     */
    private lateinit var binding: DotsMessageUserInputBinding
    /**
     * Built from diScope during construction. The protocol registers element binders on it in
     * bindAdapter, and those registered types decide what filterSupportedElements keeps.
     */
    private val adapter = IViewPageMultiAdapter(diScope)
    /**
     * Non-null only from setupRecyclerView, when built there, until onDestroy clears it.
     */
    private var impressionHelper: ImpressionHelper<DotsInputElement>? = null
    /**
     * The last message passed to setData, or null before the first bind. The card_params builder
     * and the track-info builder treat null as "skip".
     */
    private var currentMessage: DotsInputMessage? = null

    /**
     * Empty string while no message has been bound.
     */
    override val messageId: String get() = currentMessage?.id ?: ""

    override fun messageTrackInfo(): MessageTrackInfo? = null

    override fun getContext(): Context = mContext

    override val inputMessage: DotsInputMessage? get() = currentMessage

    /**
     * 过滤 input elements，只保留当前版本支持的组件类型。
     * 我们在 adapter 层按注册表过滤。
     */
    private fun filterSupportedElements(raw: List<Any>): List<Any> {
        // Reads only the classes registered so far. If bindAdapter has not registered any yet,
        // this list is empty and every element is dropped.
        val registeredClasses = (adapter.types as MutableTypes).types.map { it.clazz }
        return raw.filter { element ->
            val clazz = element::class.java
            // isAssignableFrom also admits subclasses: a registered class A keeps elements of A
            // and of any subclass of A. An element whose class is neither a registered class nor a
            // subclass of one is filtered out.
            registeredClasses.any { it.isAssignableFrom(clazz) }
        }
    }

    private val chatAgentContext: ChatAgentContext by lazy {
        val value = diScope.require(ChatAgentContext::class)
        checkParentDeclare(value, this)
        value
    }

    override fun viewModelClass(): KClass<out DotsInputMessagePageViewModel> {
        return DotsInputMessagePageViewModel::class
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        binding = DotsMessageUserInputBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    /**
     * The flow starts at NotStarted. setData updates the adapter directly and does not touch this
     * flow.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<out DotsInputMessage>> {
        return MutableStateFlow(DataState.NotStarted)
    }

    override fun onViewCreated(view: View) {
        val scope = diScope
        val name = DotsInputMessageInfoProvider::class.java.name
        // 匿名内部类无法作为注入类型
        if (TerpsiConfig.isDebug() && DotsInputMessageInfoProvider::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "类型注入时，禁止使用匿名内部类")
        }
        // Registers this page in diScope under the provider interface's class name. This runs
        // before setupRecyclerView, so the registration exists before bindAdapter sets up any
        // element binder.
        scope.register(name, this, false)
        setupRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The impression helper is released first, then the list drops the adapter, then the
        // adapter's pages are destroyed.
        impressionHelper?.unbind()
        impressionHelper = null
        binding.inputElements.adapter = null
        adapter.destroyPages()
    }

    // ========== Setup ==========

    private fun setupRecyclerView() {
        // Runs once from onViewCreated. The click handler, data injector and track helper are
        // property initializers, so they already exist when this method passes them to
        // protocol.bindAdapter as its last step.
        val recyclerView = binding.inputElements
        recyclerView.preserveFocusAfterLayout = false
        recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context) {
            init {
                // Copies the page's stackFromEnd flag into the layout manager before any layout
                // happens.
                this.stackFromEnd = this@DotsInputMessagePage.stackFromEnd
            }
    
            // Vertical scrolling is disabled, so neither gestures nor scroll requests move this
            // list.
            override fun canScrollVertically(): Boolean = false

            // Returning true marks the focus request as handled. This suppresses RecyclerView's
            // default scroll toward the focused child.
            override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean = true

            // Returning false ignores requests to bring a child rectangle on screen, so nothing
            // scrolls here.
            override fun requestChildRectangleOnScreen(
                parent: RecyclerView,
                child: View,
                rect: Rect,
                immediate: Boolean,
                focusedChildVisible: Boolean
            ): Boolean = false

            // Children default to wrap_content in both directions. Each element therefore keeps
            // its own width, which the right alignment below relies on.
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            
            // 子项靠右对齐布局
            override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
                // Moves each child to the right edge and keeps its width; both values are edge
                // coordinates. Example: width 1080, paddingRight 32, and a child laid out from 32
                // to 432 is placed from 648 to 1048.
                val rightPadding = width - paddingRight
                val leftPadding = rightPadding - (right - left)
                super.layoutDecoratedWithMargins(child, leftPadding, top, rightPadding, bottom)
            }
        }

        // Adds the spacing between the elements of one message.
        recyclerView.addItemDecoration(DotsMessageSpacingDecoration())

        recyclerView.adapter = adapter

        if (!impressionEnabled) {
            // An element counts as seen only if currentMessage's id differs from its tempId and
            // more than 80% of the view's height is visible. Seen elements are keyed by the
            // element instance and reported after a 200 ms delay. The report goes through
            // trackInputElementClick, which sends the show event.
            impressionHelper = ImpressionHelper<DotsInputElement>(recyclerView)
                .withFilter { _, view -> (currentMessage?.let { it.id != it.tempId } ?: false) && view.visibleHeightRatio() > 0.8f }
                .withDistinctKey { position, _ -> adapter.items[position] as DotsInputElement }
                .addCallback { position, _ ->
                    val element = adapter.items.getOrNull(position) as? DotsInputElement ?: return@addCallback
                    trackInputElementClick(element, position)
                }
                .build()
                .withDelay(200L)
            // Starts observing the list; onDestroy pairs this with unbind.
            impressionHelper?.bind()
        }

        // Element heights depend on their content, so the list must be re-measured when items
        // change.
        recyclerView.setHasFixedSize(false)
        // 关闭裁剪，允许子组件绘制到边界外
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        (recyclerView.parent as? ViewGroup)?.apply {
            // The immediate parent must also stop clipping. It is skipped when it is not a
            // ViewGroup.
            clipChildren = false
            clipToPadding = false
        }

        // 注册各组件到 adapter
        protocol.bindAdapter(adapter, DotsInputMessageProtocol.InputBinderContext(
            sparkDataInjector = sparkCardParamsDataInjector,
            sparkTrackHelper = sparkTrackHelper,
            dslActionHandlers = listOf(dslClickViewHandler),
            messageInfoProvider = this
        ))
    }

    // ========== Public API ==========

    fun setData(message: DotsInputMessage) {
        // Stored before filtering, so the click, card_params and tracking paths read the message
        // now shown.
        currentMessage = message
        val filteredElements = filterSupportedElements(message.inputElements)
        // Logs each element as ClassName(type), with "?" for a missing type. Example: raw[3]=… →
        // supported[2]=… when one element's class is not registered.
        val rawStr = message.inputElements.joinToString(",") { "${it::class.java.simpleName}(${it.params?.type ?: "?"})" }
        val supportedStr = filteredElements.joinToString(",") { "${it::class.java.simpleName}(${(it as? DotsInputElement)?.params?.type ?: "?"})" }
        dotsLogger.i("DotsInputMessagePage", "setData: msgId=${message.id} raw[${message.inputElements.size}]=$rawStr → supported[${filteredElements.size}]=$supportedStr")
        // The whole list is replaced and fully rebound with no diffing, so every setData rebinds
        // every element page.
        adapter.items = filteredElements
        adapter.notifyDataSetChanged()
    }

    // ========== DSL Click 点击事件处理 ==========

    /**
     * on_click_view action handler
     */
    private val dslClickViewHandler = object : IXYSparkHandler() {
        // Handles only the on_click_view action.
        override fun getActionHandlers(): List<XYSparkActionHandler> {
            return listOf(
                object : XYSparkActionHandler {
                    override fun actionName(): String = "on_click_view"
                    override fun handle(component: Component<out View>, action: Action) {
                        dotsLogger.i("DotsInputMessagePage", "dslClickViewHandler ENTRY: action=${action.actionName} data=${action.data}")
                        // The nested info map in the action data is a second source for each
                        // parameter.
                        val infoMap = action.data["info"] as? Map<*, *>

                        // Top-level action data wins over the info map, and empty strings count as
                        // absent in both. Example: batch_id "" in data and "b1" in info gives
                        // "b1".
                        fun resolveStringParam(key: String): String? {
                            val fromData = action.data[key]?.toString()?.takeIf { it.isNotEmpty() }
                            if (fromData != null) return fromData
                            return infoMap?.get(key)?.toString()?.takeIf { it.isNotEmpty() }
                        }

                        // Checks targets in order and stops at the first non-empty one. A batch id
                        // comes from the action, else from the message's bubble-set element, and
                        // opens through openLink. Next, a note_id opens an item deep link. Next, a
                        // link from the message's first rich template is used. If all are empty,
                        // the action is only logged.
                        val batchId = resolveStringParam("batch_id") ?: extractBatchIdFromMessage()
                        if (batchId.isNotEmpty()) {
                            dotsLogger.i("DotsInputMessagePage", "on_click_view: navigate to note collection, batchId=$batchId")
                            DotsModuleCenter.routerModule.openLink(mContext, batchId)
                            return
                        }
                        // The action's note_id becomes the id in an item deep link.
                        val actionNoteDeepLink = resolveStringParam("note_id")
                        if (actionNoteDeepLink != null) {
                            dotsLogger.i("DotsInputMessagePage", "on_click_view: navigate by action.note_id=$actionNoteDeepLink")
                            DotsModuleCenter.routerModule.openDeepLink(mContext, "xhsdiscover://item/$actionNoteDeepLink")
                            return
                        }
                        // The message itself is consulted only when the action carries neither a
                        // batch id nor a note id.
                        val jumpUrl = extractNoteJumpUrlFromMessage()
                        if (jumpUrl.isNotEmpty()) {
                            dotsLogger.i("DotsInputMessagePage", "on_click_view: navigate by fallback url=$jumpUrl")
                            DotsModuleCenter.routerModule.openDeepLink(mContext, jumpUrl)
                            return
                        }
                        dotsLogger.d("DotsInputMessagePage", "on_click_view: unhandled data=${action.data}")
                    }
                }
            )
        }
    }

    /**
     * 从当前 message 中 templateName 为 dots_genre_bubble_set 的 DotsDSLInputElement 解析 info.batch_id，
     * 取不到或解析失败时返回空串。
     */
    private fun extractBatchIdFromMessage(): String {
        // Any Throwable becomes an empty string, including asString on a non-primitive batch_id.
        // The click handler then moves on to note links.
        return try {
            // Reads only the first DSL element with the bubble-set template. It returns "" if that
            // element is missing, if info is null or not an object, or if batch_id is null or JSON
            // null.
            val result = currentMessage?.inputElements
                ?.filterIsInstance<DotsDSLInputElement>()
                ?.firstOrNull { it.templateName == "dots_genre_bubble_set" }
                ?.params?.info?.let { info ->
                    val batchId = if (info.isJsonObject) {
                        info.asJsonObject.get("batch_id")?.takeIf { !it.isJsonNull }?.asString
                    } else null
                    dotsLogger.d("DotsInputMessagePage", "extractBatchIdFromMessage: batchId=$batchId, info=$info")
                    batchId
                } ?: ""
            result
        } catch (e: Throwable) {
            dotsLogger.w("DotsInputMessagePage", "extractBatchIdFromMessage parse error: ${e.message}")
            ""
        }
    }

    /**
     * 按 deeplink、note.id、note_id 的顺序解析笔记跳转链接，取不到或解析失败时返回空串。
     */
    private fun extractNoteJumpUrlFromMessage(): String {
        // Missing data and parse errors both return an empty string, just as in
        // extractBatchIdFromMessage.
        return try {
            // Reads only the first DSL element whose template is in richTemplateNames, even if a
            // later one holds a link.
            val richComponent = currentMessage?.inputElements
                ?.filterIsInstance<DotsDSLInputElement>()
                ?.firstOrNull { it.templateName in richTemplateNames }
                ?: return ""

            val info = richComponent.params.info
            if (info == null || !info.isJsonObject) return ""

            val obj = info.asJsonObject
            // First choice: a non-empty deeplink string, returned unchanged.
            val deeplink = obj.get("deeplink")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
            if (deeplink != null) {
                dotsLogger.d("DotsInputMessagePage", "extractNoteJumpUrl: by deeplink=$deeplink, template=${richComponent.templateName}")
                return deeplink
            }

            // Second choice: info.note.id. Example: {"note":{"id":"n1"}} gives an item deep link
            // for n1. An empty id falls through.
            val noteId = obj.get("note")
                ?.takeIf { !it.isJsonNull && it.isJsonObject }
                ?.asJsonObject?.get("id")
                ?.takeIf { !it.isJsonNull }?.asString

            if (!noteId.isNullOrEmpty()) {
                dotsLogger.d("DotsInputMessagePage", "extractNoteJumpUrl: by note.id=$noteId, template=${richComponent.templateName}")
                return "xhsdiscover://item/$noteId"
            }

            // Third choice: a top-level note_id, used only when deeplink and note.id are both
            // absent or empty.
            val topNoteId = obj.get("note_id")?.takeIf { !it.isJsonNull }?.asString

            if (!topNoteId.isNullOrEmpty()) {
                dotsLogger.d("DotsInputMessagePage", "extractNoteJumpUrl: by top note_id=$topNoteId, template=${richComponent.templateName}")
                return "xhsdiscover://item/$topNoteId"
            }
            ""
        } catch (e: Throwable) {
            dotsLogger.w("DotsInputMessagePage", "extractNoteJumpUrlFromMessage parse error: ${e.message}")
            ""
        }
    }

    // ========== card_params 注入（data_inject） ==========

    /**
     * 将 `card_params` 注入 spark 数据；currentMessage 为空时跳过
     */
    private fun injectCardParams(data: JsonObject) {
        // With no message, no card_params are built and the data object is left as it was.
        val cardParams = buildCardParams() ?: return
        DotsSparkParamsInjector.injectParams(
            data,
            mapOf("card_params" to cardParams),
            DotsSparkParamsInjector.Source.INPUT_MESSAGE
        )
    }

    /**
     * 构造 `card_params` Map，answer_message_id 取 `message.id`。
     */
    private fun buildCardParams(): Map<String, Any?>? {
        val message = currentMessage ?: run {
            dotsLogger.w(
                "DotsInputMessagePage.SparkInjector",
                "[skip-2] currentMessage == null（RV 复用初始化窗口期）→ 跳过 card_params 构造"
            )
            return null
        }
        val answerId = message.id
        // message_id and answer_message_id both carry message.id, and answer_message_order is
        // fixed at 0.
        return mapOf(
            "message_id" to answerId,
            "message_type" to message.messageType,
            "answer_message_id" to answerId,
            "answer_message_order" to 0,
            "bubble_type" to ""
        )
    }

    private val sparkCardParamsDataInjector = object : XYSparkDataInjector() {
        // Runs for each spark model that is injected. card_params are added first, so the
        // protocol's bindSparkParams sees them already present in the same data object.
        override fun inject(model: IDotsSparkModel, data: JsonObject) {
            injectCardParams(data)
            protocol.bindSparkParams(DotsSparkParamsContext(model, data, this@DotsInputMessagePage))
        }
    }

    private val sparkTrackHelper: XYSparkTrackHelper<ListItemInfo> =
        object : XYSparkTrackHelper<ListItemInfo>() {
            override fun createTrackerBuilder(
                itemInfo: ListItemInfo,
            ): TrackerBuilder {
                currentMessage?.id
                // If itemInfo.data is not a DotsInputElement, the track info is null, and that
                // null is still passed to createTrackerBuilder.
                val input = itemInfo.data as? DotsInputElement
                val inputElementInfo = input?.let {
                    buildInputElementTrackInfo(it, itemInfo.position)
                }
                // Every builder is tagged with the dots_chat_page page instance.
                return getTrackHelper().createTrackerBuilder(inputElementInfo).withPage {
                    setPageInstance(TrackerModel.PageInstance.dots_chat_page)
                }
            }
        }

    // ========== 曝光追踪 ==========

    private fun trackInputElementClick(element: DotsInputElement, position: Int) {
        // Does nothing when the element cannot be described: no usable message id, no type or no
        // info.
        val trackInfo = buildInputElementTrackInfo(element, position, true) ?: return
        // Only a text element flagged isLatest reports "underline".
        val textStatus = if (element is DotsTextInputElement && element.isLatest) {
            "underline"
        } else {
            "no_underline"
        }
        // Image search is checked before plain image, so it wins when an element matches both. An
        // image element with an empty source reports "others".
        val inputSource = when (element) {
            is DotsImageSearchInputElement -> "image_search"
            is DotsImageInputElement -> element.imageSource.ifEmpty { "others" }
            else -> "others"
        }
        getTrackHelper().trackInputElementShow(trackInfo, textStatus, inputSource)
    }

    /**
     * isSelected is forwarded as checkHistory when resolving the question type. Impression reports
     * pass true; the spark tracker uses the default false.
     */
    private fun buildInputElementTrackInfo(
        element: DotsInputElement,
        position: Int,
        isSelected: Boolean = false
    ): InputElementTrackInfo? {
        // Null if there is no message or its id is empty, or if the element lacks a type or info.
        // Info is sent as its JSON string.
        val message = currentMessage?.takeIf { it.id.isNotEmpty() } ?: return null
        val inputId = element.params.type ?: return null
        val jsonData = element.params.info ?: return null
        val questionType = message.resolveElementInputType(
            element,
            checkHistory = isSelected
        )
        return InputElementTrackInfo(
            message.id,
            position,
            null,
            null,
            inputId,
            jsonData.toString(),
            questionType,
            message.voiceMessageTriggerType
        )
    }

    /**
     * Fetches the tracking helper from the protocol on every call.
     */
    private fun getTrackHelper(): IDotsMessageTrackHelper = protocol.getTrackHelper()

    companion object {
        // Templates searched for a fallback note link. Only membership matters: the order of
        // elements in the message decides which one is used.
        private val richTemplateNames = setOf(
            "dots_genre_bubble_text_img_comment",
            "dots_genre_bubble_multi_image",
            "dots_genre_bubble_voice",
            "dots_genre_bubble_text_select",
        )
    }
}
