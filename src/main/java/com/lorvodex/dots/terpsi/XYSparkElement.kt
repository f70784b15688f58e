/*
 * Hosts a template-driven spark view inside a chat message and routes its actions, tracking and
 * image taps. createView builds an empty FrameLayout and hands the view model the business
 * handlers plus the built-in ones. onViewCreated then collects renderFlow, and each emitted model
 * rebuilds the node. A token guards each rebuild so that only the newest asynchronous prepare
 * result attaches and renders. Track events from the node pass through defaultTrackCallback, and
 * image-browser actions build an ImagePreviewParam for the preview service.
 */
package com.lorvodex.dots.terpsi

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.lorvodex.com.spi.alioth.IAliothService
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePositionInfo
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.spark.DotsSparkJSModule
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.rebeka.dots.R
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.spi.service.getService
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import kotlin.reflect.KClass
import kotlinx.coroutines.launch

class XYSparkElement(
    handlerList: List<IXYSparkHandler>,
    /**
     * 业务侧可选注入的打点 Helper；为空时回退到 dots 上下文中的打点 Helper。
     */
    private val trackHelper: XYSparkTrackHelper<ItemInfo>? = null,
    /**
     * 可空的 spark 数据注入器。
     */
    private val dataInjector: XYSparkDataInjector? = null,
    /**
     * 可选的链接处理器提供者，为 null 时不注入 DotsSparkJSModule。
     */
    private val linkHandlerProvider: (() -> DotsLinkHandler)? = null,
    /**
     * render 失败回调。
     */
    private val onRenderFailed: ((forceFallback: Boolean) -> Unit)? = null,
    /**
     * onTrack 中直接吞掉、不再上报的 pointId 集合。
     */
    private val swallowPointIds: Set<Int> = emptySet(),
) : IViewElement<IRebekaSparkModel, EmptyEvent, XYSparkViewModel>() {

    companion object {
        init {
            // Runs once, when the companion object is first initialised, not once per element; a
            // missing service is skipped through the safe call.
            IAliothService::class.getService()?.refreshSearch()
        }

        /**
         * These internal accessors let helper handlers in the same module, such as the
         * send-message, anchor and POI handlers that receive this element, read its private
         * injected state and reuse the image-browser logic.
         */
        internal fun dotsContextOf(element: XYSparkElement) = element.dotsContext
        internal fun currentDataOf(element: XYSparkElement) = element.currentData
        internal fun pageActionDispatcherOf(element: XYSparkElement) = element.pageActionDispatcher
        internal fun anchorManagerOf(element: XYSparkElement) = element.anchorManager
        internal fun aiMessageInfoProviderOf(element: XYSparkElement) = element.aiMessageInfoProvider
        internal fun dispatchImageBrowserAction(element: XYSparkElement, component: Component<out View>, action: Action) =
            element.handleImageBrowserAction(component, action)
    }

    /**
     * These are business-supplied handlers; createView appends the built-in defaults after them.
     */
    private val handlers: List<IXYSparkHandler> = handlerList

    /**
     * This holds the node currently attached to sparkContainer. It is cleared at the start of
     * every rebuild and set again only by the prepare callback whose token is still current.
     */
    private var sparkNode: XYSparkNode? = null
    private var delegate: XYSparkDelegate<IRebekaSparkModel>? = null
    private var sparkContainer: FrameLayout? = null

    // 每次重建 spark node 递增，用于区分新旧 prepareSparkNode 回调。
    private var pendingListId: Long = 0L

    /**
     * Each renderFlow emission overwrites this before rebuilding, so onTrack builds common params
     * from the model most recently emitted.
     */
    private var currentData: IRebekaSparkModel? = null

    private val dotsContext: ChatAgentContext? by injectOrNull()

    private val pageActionDispatcher: ActionDispatcher? by injectOrNull("search_agent_element_page_action_dispatcher")

    private val anchorManager: DotsAnchorManager? by injectOrNull()

    private val aiMessageInfoProvider: DotsAIMessageInfoProvider? by injectOrNull()

    /**
     * 默认 trackCallback，仅覆写 onTrack，
     * 其余回调使用 XYSparkTrackCallback 的默认实现。
     */
    private val defaultTrackCallback = object : XYSparkTrackCallback {
        // Checks run in a fixed order: the swallow set is checked first, then the injected helper,
        // then the dots context helper, and only the first matching branch sends.
        override fun onTrack(pointId: Int, tracker: TrackerBuilder, trackData: Map<Any, Any?>) {
            XHSLog.debugAppLog(
                "DotsSparkTrack",
                "onTrack: pointId=$pointId, trackDataSize=${trackData.size}, trackData=$trackData",
            )

            // A swallowed point returns before any params are merged and before sendTrack is
            // called, so it is never sent.
            if (pointId in swallowPointIds) {
                // 打印吞事件有助于联调期快速定位"为什么本该上报的点没上报"。
                XHSLog.debugAppLog(
                    "DotsSparkTrack",
                    "onTrack: swallowed pointId=$pointId (declared in XYSparkElement.swallowPointIds)",
                )
                return
            }

            val injectedHelper = trackHelper
            // When a helper was injected, the dots context params are not used at all. If
            // currentData is still null, only a warning is logged and the tracker is sent without
            // merged common params.
            if (injectedHelper != null) {
                currentData?.let { data ->
                    val commonParams =
                        injectedHelper.commonTrackBuilder(ItemInfo(data))
                    tracker.mergeCommonParams(commonParams)
                } ?: XHSLog.warnAppLog(
                    "XYSparkElement",
                    "trackHelper present but currentData is null, fallback to UBA track",
                )

                tracker.sendTrack()
                return
            }

            // With no injected helper and no dots context, commonParams is null and the tracker is
            // sent as built by the node.
            val commonParams = dotsContext?.trackHelper?.commonTrackBuilder()
            commonParams?.let {
                tracker.mergeCommonParams(it)
            }
            tracker.sendTrack()
        }
    }

    /**
     * 默认 sendMessageHandler
     */
    private val defaultSendMessageHandler = XYSparkElementDefaultSendMessageHandler(this)

    /**
     * 默认 scrollToAnchorActionHandler
     */
    private val defaultScrollToAnchorHandler = object : IXYSparkHandler() {
        override fun getXYSparkActionHandler(): List<XYSparkActionHandler> {
            // The handler is created on each call, bound to this element so it can reach
            // anchorManager through the companion accessor.
            return listOf(XYSparkElementScrollToAnchorActionHandler(this@XYSparkElement))
        }
    }

    private val defaultPOICollectHandler = XYSparkElementDefaultPOICollectHandler(this)

    private val defaultImageBrowserHandler = object : IXYSparkHandler() {
        override fun getXYSparkActionHandler(): List<XYSparkActionHandler> {
            return listOf(object : XYSparkActionHandler {
                // Actions with this name from the template are routed to handleImageBrowserAction.
                override fun actionName(): String = "search_agent_view_image_browser"

                override fun handle(component: Component<out View>, action: Action) {
                    handleImageBrowserAction(component, action)
                }
            })
        }
    }

    /**
     * 默认注入 [DotsSparkJSModule]，交给业务侧 [DotsLinkHandler] 处理；
     * 业务侧未提供 handler provider 时，返回空列表。
     */
    private val defaultJSModuleHandler = object : IXYSparkHandler() {
        override fun getCustomJSModules(): List<IDslModule> {
            // Without a provider, no JS module is registered at all.
            val provider = linkHandlerProvider ?: return emptyList()
            return listOf(DotsSparkJSModule(provider))
        }
    }

    override fun createView(context: Context, parentView: ViewGroup?): View {
        XHSLog.debugAppLog("XYSparkElement", "[lifecycle] createView: start build sparkContainer & init sparkEnv")
        val container = FrameLayout(context)
        sparkContainer = container
        // The built-in handlers are concatenated after the business list. The order is fixed: send
        // message, scroll to anchor, POI collect, image browser, JS module.
        val allHandlers = handlers + defaultSendMessageHandler + defaultScrollToAnchorHandler + defaultPOICollectHandler + defaultImageBrowserHandler + defaultJSModuleHandler
        // initSparkEnv runs before the container is returned, so the environment exists before
        // onViewCreated starts collecting and calls prepareSparkNode.
        viewModel.initSparkEnv(context, allHandlers, defaultTrackCallback)
        container.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        XHSLog.debugAppLog("XYSparkElement", "[lifecycle] createView: done, mergedHandlerCount=${allHandlers.size}, businessHandlerCount=${handlers.size}")
        return container
    }

    override fun onViewCreated(view: View) {
        XHSLog.debugAppLog("XYSparkElement", "[lifecycle] onViewCreated: begin collect renderState")
        // The coroutine is tied to the element's coroutineScope, so collection stops with that
        // scope. Every emission triggers a full rebuild, not a diff render.
        coroutineScope.launch {
            viewModel.renderFlow.collect { (model, _) ->
                currentData = model
                rebuildSparkNode(model, true)
            }
        }
    }

    fun refreshNode(exposed: Boolean = true) {
        // Does nothing while no node is attached, for example between a rebuild starting and its
        // prepare callback arriving.
        sparkNode?.notifyExposed2(exposed)
    }

    fun setDelegate(xySparkDelegate: XYSparkDelegate<IRebekaSparkModel>) {
        delegate = xySparkDelegate
    }

    /**
     * Merges the dots params first. Then, for each sub-builder present on other, it builds that
     * sub-builder and merges the result into this tracker's matching section. Sections that are
     * absent on other leave this tracker's values untouched.
     */
    private fun TrackerBuilder.mergeCommonParams(other: TrackerBuilder) {
        mergeDotsParams(other)
        if (other.noteTargetBuilder != null) {
            withNoteTarget { other.noteTargetBuilder?.let { mergeFrom(it.build()) } }
        }
        if (other.pageBuilder != null) {
            withPage { other.pageBuilder?.let { mergeFrom(it.build()) } }
        }
        if (other.channelTabBuilder != null) {
            withChannelTab { other.channelTabBuilder?.let { mergeFrom(it.build()) } }
        }
        if (other.indexBuilder != null) {
            withIndex { other.indexBuilder?.let { mergeFrom(it.build()) } }
        }
        if (other.searchTargetBuilder != null) {
            withSearchTarget { other.searchTargetBuilder?.let { mergeFrom(it.build()) } }
        }
    }

    /**
     * Expects action.data["image_info"] to be a list of maps with url, file_id, source_avatar,
     * source_nickname and link. Any failure inside runCatching is logged and swallowed, so a
     * malformed payload never propagates out of the action handler.
     */
    private fun handleImageBrowserAction(component: Component<out View>, action: Action) {
        val imageInfoList = action.data["image_info"] as? List<*>
        if (imageInfoList.isNullOrEmpty()) {
            XHSLog.warnAppLog("XYSparkElement", "search_agent_view_image_browser action ignored: image_info is null or empty")
            return
        }
        // runCatching is inline, so the early returns inside it leave handleImageBrowserAction
        // itself.
        runCatching {
            val urls = ArrayList<String>()
            val fileIdMap = HashMap<String, String>()
            val sourceInfos = ArrayList<Triple<String, String, String>>()
            for (item in imageInfoList) {
                // Entries that are not maps or that lack a url are skipped, so urls and
                // sourceInfos stay index-aligned with each other. They may not line up with the
                // original image_info list.
                val imageInfo = item as? Map<*, *> ?: continue
                val url = imageInfo["url"] as? String ?: ""
                if (url.isEmpty()) continue
                urls.add(url)
                val fileId = imageInfo["file_id"] as? String ?: ""
                if (fileId.isNotEmpty()) {
                    // Keyed by url, so a repeated url keeps the file_id of its last occurrence.
                    // Entries with an empty file_id are left out of the map.
                    fileIdMap[url] = fileId
                }
                val sourceAvatar = imageInfo["source_avatar"] as? String ?: ""
                val sourceNickname = imageInfo["source_nickname"] as? String ?: ""
                val link = imageInfo["link"] as? String ?: ""
                sourceInfos.add(Triple(sourceAvatar, sourceNickname, link))
            }
            if (urls.isEmpty()) {
                XHSLog.warnAppLog("XYSparkElement", "search_agent_view_image_browser action ignored: no valid url in image_info")
                return
            }
            // urls is non-empty here, so lastIndex is at least 0 and the range is valid. For
            // example, with 3 urls, a selected_index of 7 becomes 2, -1 becomes 0, and a missing
            // or non-numeric value becomes 0.
            val enterIndex = (action.data["selected_index"] as? Number)?.toInt()?.coerceIn(0, urls.lastIndex) ?: 0
            val context = component.context.context
            // This is the centre of the tapped view on screen. For example, a view at (100, 200)
            // sized 300x400 gives (250, 400). When the component has no view, imagePositions is
            // null.
            val positionInfo = component.view?.let { view ->
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                ImagePositionInfo(
                    location[0] + view.width / 2,
                    location[1] + view.height / 2,
                    view.width,
                    view.height,
                )
            }
            val param = buildImagePreviewParam(urls, fileIdMap, sourceInfos, enterIndex, positionInfo)
            // The preview service is looked up on every tap. If none is registered, the action is
            // dropped after a warning.
            val service = ServiceLoader.create(IDotsImagePreviewService::class.java).getService()
            if (service == null) {
                XHSLog.warnAppLog("XYSparkElement", "search_agent_view_image_browser action ignored: IDotsImagePreviewService not found")
                return
            }
            XHSLog.debugAppLog("XYSparkElement", "search_agent_view_image_browser action triggered: photoCount=${urls.size}, enterIndex=$enterIndex")
            service.showImagePreview(context, param)
        }.onFailure {
            XHSLog.errorAppLog("XYSparkElement", "search_agent_view_image_browser action failed: ${it.message}")
        }
    }

    private fun buildImagePreviewParam(
        urls: List<String>,
        fileIdMap: HashMap<String, String>,
        sourceInfos: List<Triple<String, String, String>>,
        enterIndex: Int,
        positionInfo: ImagePositionInfo?,
    ): ImagePreviewParam {
        // Every tracking field falls back to an empty string, or 0 for order, when the dots
        // context, message provider or recorder is absent, so the param can always be built.
        val dotsTrackHelper = dotsContext?.trackHelper
        val messageId = aiMessageInfoProvider?.messageId ?: ""
        val messageRecorder = dotsContext?.messageRecorder
        val roundId = messageRecorder?.findRoundId(messageId) ?: ""
        val answerOrder = messageRecorder?.findAnswerMessageOrder(messageId) ?: 0
        // Only entries with both an avatar and a nickname count. For example, [("a","n",""),
        // ("","m","x")] gives "note", while [("a","","x")] gives an empty linkType.
        val hasNoteSource = sourceInfos.any { it.first.isNotEmpty() && it.second.isNotEmpty() }
        val sourceType = if (hasNoteSource) "note" else ""
        return ImagePreviewParam(
            photoList = urls,
            initialIndex = enterIndex,
            sourceContent = dotsTrackHelper?.sourceName ?: "",
            pageStatus = dotsTrackHelper?.pageStatus?.value ?: "",
            searchResultSource = dotsTrackHelper?.requestId ?: "",
            dotsSessionId = dotsTrackHelper?.sessionKey ?: "",
            linkType = sourceType,
            messageId = messageId,
            answerMessageId = roundId,
            answerMessageOrder = answerOrder,
            imageIdMap = fileIdMap,
            extList = sourceInfos,
            imagePositions = positionInfo?.let { listOf(it) },
            clickedIndex = enterIndex,
        )
    }

    /**
     * The force flag is not read in this body; every call clears the container and prepares a
     * fresh node.
     */
    private fun rebuildSparkNode(sparkData: IRebekaSparkModel, force: Boolean) {
        val templateName = sparkData.getItemModel().templateInfo.name
        val container = sparkContainer ?: run {
            XHSLog.warnAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode skipped: sparkContainer is null, templateName=$templateName")
            return
        }
        container.removeAllViews()

        // The node is cleared before preparation so refreshNode cannot reach the old,
        // already-detached node while the new one is loading.
        sparkNode = null
        // Each rebuild claims a new token. If rebuild A takes token 1 and rebuild B takes token 2
        // before A's callback fires, A's success or failure callback sees 1 != 2 and does nothing,
        // so stale nodes are never attached and stale failures are not reported.
        val token = pendingListId + 1
        pendingListId = token
        XHSLog.debugAppLog(
            "XYSparkElement",
            "[lifecycle] rebuildSparkNode: prepareSparkNode start, templateName=$templateName, token=$token",
        )
        viewModel.prepareSparkNode(
            sparkData.getItemModel().templateInfo,
            { node: XYSparkNode ->
                if (token == pendingListId) {
                    sparkNode = node
                    container.addView(node.getRootView())
                    // delegate.onNodeCreated fires only after the render-success callback, not
                    // when the node is first attached.
                    renderData(node, sparkData, true) {
                        delegate?.onNodeCreated(node, sparkData)
                    }
                }
            },
            {
                if (token == pendingListId) {
                    XHSLog.errorAppLog("XYSparkElement", "[lifecycle] prepareSparkNode failed: templateName=$templateName")
                    onRenderFailed?.invoke(false)
                    showTemplateLoadFailedToast(templateName)
                }
            },
        )
    }

    /**
     * fullRender selects a full render through renderKittAwait2, while false selects
     * renderWithDiff against the existing node. An exception thrown synchronously by either call
     * is reported through onRenderFailed(false) and the debug toast.
     */
    private fun renderData(node: XYSparkNode, spark: IRebekaSparkModel, fullRender: Boolean, onRendered: () -> Unit) {
        val templateName = spark.getItemModel().templateInfo.name
        XHSLog.debugAppLog("XYSparkElement", "[lifecycle] renderData start: templateName=$templateName, fullRender=$fullRender")
        val callback = object : XYSparkRenderSuccessCallback {
            // The success flag is not checked, so the debug label and onRendered run for every
            // rendered callback.
            override fun onNodeRendered(node: XYSparkNode, success: Boolean) {
                postDebugLabel(node.getRootView(), templateName)
                onRendered.invoke()
            }
        }
        runCatching {
            if (fullRender) {
                node.renderKittAwait2(spark.getItemModel(), null, null, callback)
            } else {
                node.renderWithDiff(spark.getItemModel(), callback)
            }
        }.onFailure {
            XHSLog.errorAppLog(
                "XYSparkElement",
                "[lifecycle] renderData failure: templateName=$templateName, fullRender=$fullRender, error=${it.message}",
            )
            onRenderFailed?.invoke(false)
            showTemplateLoadFailedToast(templateName)
        }
    }

    private fun postDebugLabel(contentView: View, templateName: String) {
        if (templateName.isBlank()) return
        // Posting defers the label swap to the view's message queue, after the current render pass
        // has added its children.
        contentView.post {
            showDebugLabel(contentView, templateName)
        }
    }

    private fun showDebugLabel(contentView: View, templateName: String) {
        // The resource string is only loaded when the canvas is in debug mode.
        if (!isDebugEnabled()) return

        val debugLabel = contentView.context.getString(R.string.dots_spark_debug_label_format, templateName)
        replaceDebugLabelText(contentView, debugLabel)
    }

    /**
     * Walks the view tree depth-first and rewrites every TextView whose text is exactly "Dsl Dev",
     * not just the first one found.
     */
    private fun replaceDebugLabelText(view: View, debugLabel: String) {
        if (view is TextView && view.text?.toString() == "Dsl Dev") {
            view.text = debugLabel
            return
        }

        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                replaceDebugLabelText(view.getChildAt(index), debugLabel)
            }
        }
    }

    private fun isDebugEnabled(): Boolean =
        runCatching {
            XYCanvas.hasInitialized() && XYCanvas.get().isDebug
        }.getOrDefault(false)

    private fun showTemplateLoadFailedToast(templateName: String) {
        // The toast is shown only in debug mode, only for a named template, and only while a
        // container exists to supply a context.
        if (!isDebugEnabled() || templateName.isBlank()) return

        val context = sparkContainer?.context ?: return
        XHSToast.i(context.getString(R.string.dots_spark_debug_template_load_failed, templateName))
    }

    override fun viewModelClass(): KClass<XYSparkViewModel> = XYSparkViewModel::class
}
