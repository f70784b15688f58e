/*
 * Renders a DSL-driven input message bubble by hosting an XYSparkElement as a child and feeding it
 * the bound element through a state flow. onBindContent records the element and pushes it into
 * customDataFlow, which createDataFlow returns. onCreate maps each Success value to a Rebeka spark
 * model for the child and, when a callback is given, forwards each rendered root view to it. The
 * recorded templateName picks the bubble content type, and the long-press menu edits, shares or
 * deletes the message through consumerContext.
 */
package com.lorvodex.dots.element.binder.input

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleContentType
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuHandlers
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.manager.fillInput
import com.lorvodex.dots.manager.onDeleteSingleMessage
import com.lorvodex.dots.manager.onShareSingleMessage
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.spark.asRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.ItemInfo
import com.lorvodex.dots.terpsi.ListItemInfo
import com.lorvodex.dots.terpsi.XYSparkDataInjector
import com.lorvodex.dots.terpsi.XYSparkDelegate
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.dots.terpsi.XYSparkTrackHelper
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.core.XYSparkNode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class DotsDSLInputElementPage(
    handlerList: List<IXYSparkHandler> = emptyList(),
    helper: XYSparkTrackHelper<ListItemInfo>? = null,
    injector: XYSparkDataInjector? = null,
    function: (() -> DotsLinkHandler)? = null,
    private val postRenderCallback: ((View, IRebekaSparkModel) -> Unit)? = null
) : DotsInputElementPage<DotsDSLInputElement>() {

    /** 当前绑定的 DSL element，用于按 templateName 确定气泡内容类型 */
    private var currentDSLElement: DotsDSLInputElement? = null

    companion object {
        /**
         * templateName → 模态内容类型的映射。
         */
        private val TEMPLATE_TO_CONTENT_TYPE = mapOf(
            "dots_genre_bubble_media_note" to DotsBubbleContentType.INPUT_NOTE,
            "dots_genre_bubble_multi_note" to DotsBubbleContentType.INPUT_NOTE,
            "dots_genre_bubble_set" to DotsBubbleContentType.INPUT_NOTE,
            "dots_genre_bubble_profile" to DotsBubbleContentType.INPUT_PROFILE,
            "dots_genre_bubble_product_detail" to DotsBubbleContentType.INPUT_PRODUCT,
            "dots_genre_bubble_poi_detail" to DotsBubbleContentType.INPUT_POI,
            "dots_genre_bubble_text_select" to DotsBubbleContentType.INPUT_WORD_NOTE,
            "dots_genre_bubble_text_img_comment" to DotsBubbleContentType.INPUT_COMMENT,
            "dots_genre_bubble_multi_image" to DotsBubbleContentType.INPUT_COMMENT,
            "dots_genre_bubble_voice" to DotsBubbleContentType.INPUT_COMMENT,
        )
    }

    /**
     * Null until onBindContent has run, and for any templateName not in the map; for example
     * "dots_genre_bubble_voice" gives INPUT_COMMENT.
     */
    override fun bubbleContentType(): DotsBubbleContentType? =
        currentDSLElement?.templateName?.let { TEMPLATE_TO_CONTENT_TYPE[it] }

    override fun buildMenuHandlers(): DotsBubbleMenuHandlers {
        return DotsBubbleMenuHandlers(
            onEdit = {
                messageInfoProvider.inputMessage?.let {
                    // Edit does nothing when inputMessage is null; otherwise it refills the input,
                    // tagging the source as a long press on the bubble.
                    consumerContext.fillInput(it, DotsEditSource.LONG_PRESS_MSG_BUBBLE)
                }
            },
            onShare = {
                consumerContext.onShareSingleMessage(messageInfoProvider.messageId)
            },
            onDelete = {
                consumerContext.onDeleteSingleMessage(messageInfoProvider.messageId)
            },
        )
    }

    /**
     * Returns 0 rather than a layout resource; the content view comes from createContentView.
     */
    override fun layoutResId(): Int = 0

    /**
     * Adapts the ListItemInfo-typed business helper to the ItemInfo helper that XYSparkElement
     * takes; null when no helper was passed.
     */
    private val adaptedTrackHelper: XYSparkTrackHelper<ItemInfo>? = helper?.let { businessHelper ->
        object : XYSparkTrackHelper<ItemInfo>() {
            override fun commonTrackBuilder(itemInfo: ItemInfo): TrackerBuilder {
                // Only the item data is forwarded; position is fixed at -1.
                return businessHelper.commonTrackBuilder(
                    ListItemInfo(
                        data = itemInfo.data,
                        position = -1
                    )
                )
            }
        }
    }

    /**
     * Starts as NotStarted and becomes Success on each onBindContent; createDataFlow returns this
     * same instance.
     */
    private val customDataFlow = MutableStateFlow<DataState<ChatAgentElement>>(DataState.NotStarted)

    /**
     * Built once at construction, so the child added in onCreate and the view from
     * createContentView are the same element.
     */
    private val sparkElement = XYSparkElement(
        handlerList = handlerList,
        trackHelper = adaptedTrackHelper,
        dataInjector = injector,
        linkHandlerProvider = function
    )

    override fun onCreate() {
        super.onCreate()
        // A Success whose value is not an IDotsSparkModel becomes Success(null) rather than an
        // Error; Error, Loading and NotStarted pass through unchanged.
        addChild(sparkElement) { flow ->
            flow.map { state ->
                when (state) {
                    is DataState.Success -> {
                        DataState.Success((state.value as? IDotsSparkModel)?.asRebekaSparkModel())
                    }
                    is DataState.Error -> state
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            } as Flow<DataState<IRebekaSparkModel>>
        }
        // The delegate is set only when postRenderCallback was given; each created node hands its
        // root view and model to it.
        postRenderCallback?.let { callback ->
            sparkElement.setDelegate(object : XYSparkDelegate<IRebekaSparkModel> {
                override fun onNodeCreated(node: XYSparkNode, data: IRebekaSparkModel) {
                    callback.invoke(node.getRootView(), data)
                }
            })
        }
    }

    override fun createDataFlow(): MutableStateFlow<DataState<ChatAgentElement>> = customDataFlow

    override fun onBindContent(element: DotsDSLInputElement) {
        // Stored before emitting, so anything reacting to the new Success already sees the
        // matching bubbleContentType.
        currentDSLElement = element
        customDataFlow.value = DataState.Success(element)
    }

    override fun contentConsumesTouch(): Boolean = true
    override fun createContentView(context: Context, parent: ViewGroup?): View = sparkElement.view(context, parent)


}
