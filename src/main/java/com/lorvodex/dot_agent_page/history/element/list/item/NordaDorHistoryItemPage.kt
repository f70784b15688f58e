/*
 * Renders one history item as a Spark element inside a recycler list and turns its clicks and
 * impressions into events. A caller pushes an item with emitHistoryItem into pageDataFlow, and
 * onCreate maps that flow into Spark model states for sparkElement, whose view is the row's view.
 * When the element builds its node, the delegate keeps it so that later impressions can mark it
 * exposed. An "on_click_view" action becomes a NordaDorHistoryItemClickInfo on the event's
 * itemClickFlow, and its session id is looked up first in the action data and then in the current
 * item's dslData.
 */
package com.lorvodex.dot_agent_page.history.element.list.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.ItemInfo
import com.lorvodex.dots.terpsi.XYSparkDelegate
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.dots.terpsi.XYSparkTrackHelper
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.xyspark.core.XYSparkNode
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * trackHelperProvider is called again for each track builder, so it may return null at any time;
 * renderCallback fires at most once, after the first finished render.
 */
class NordaDorHistoryItemPage(
    private val mContext: Context,
    private val trackHelperProvider: () -> IDotsTrackHelper? = { null },
    var renderCallback: (() -> Unit)? = null
) : IViewPage<DotsHistoryItem, NordaDorHistoryItemEvent, NordaDorHistoryItemViewModel>(),
    IImpressionHolder<DotsHistoryItem> {

    override fun getContext(): Context = mContext

    // Starts as NotStarted and is both the page's data flow and the source resolveSessionId reads
    // the current item from.
    private val pageDataFlow: MutableStateFlow<DataState<DotsHistoryItem>> = MutableStateFlow(DataState.NotStarted)

    override fun createDataFlow(): MutableStateFlow<DataState<DotsHistoryItem>> = pageDataFlow

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsHistoryItem> = impressionRule

    private val impressionRule =
        object : IRecycleViewItemImpressionRule<DotsHistoryItem> {
            // Items are identified by their own key, not by their list position.
            override fun getUniqueId(item: DotsHistoryItem): Any = item.getUniqueKey()

            override fun impressionFilter(
                item: DotsHistoryItem,
                pos: Int,
                itemView: View
            ): Boolean {
                return super.impressionFilter(item, pos, itemView)
            }

            override fun invokeImpression(
                item: DotsHistoryItem,
                pos: Int,
                itemView: View
            ) {
                // Does nothing until onNodeCreated has stored a node, so impressions that come
                // before the first render are not recorded.
                refreshSparkNode()
            }

            override fun whenDuplicate(item: DotsHistoryItem, pos: Int, itemView: View) {
                super.whenDuplicate(item, pos, itemView)
            }
        }


    // Set only by the delegate registered in init; null until the element creates its node.
    private var sparkNode: XYSparkNode? = null

    private fun refreshSparkNode() {
        sparkNode?.apply {
            notifyExposed2(true)
        }
    }

    fun emitHistoryItem(historyItem: DotsHistoryItem) {
        // emit is a suspend call, so it is launched; a StateFlow ignores a value equal to its
        // current one, so re-emitting an equal item does not re-render.
        coroutineScope.launch {
            pageDataFlow.emit(DataState.Success(historyItem))
        }
    }

    private val clickHandler: IXYSparkHandler = object : IXYSparkHandler() {
        override fun onRenderFinish(data: IRebekaSparkModel) {
            // Cleared after the call so later renders, such as after rebinding, do not fire it
            // again.
            renderCallback?.let {
                it.invoke()
                renderCallback = null
            }
        }

        override fun getXYSparkActionHandler(): List<XYSparkActionHandler> =
            listOf(
                object : XYSparkActionHandler {
                    override fun handle(
                        component: Component<out View>,
                        action: Action
                    ) {
                        // intent_id and both timestamps are required, and a click missing any of
                        // them is dropped silently; timestamps accept any Number, so a Double such
                        // as 1.7E12 becomes the Long 1700000000000.
                        val intentId = action.data["intent_id"] as? String ?: return
                        val startAt = (action.data["start_create_at"] as? Number)?.toLong() ?: return
                        val endAt = (action.data["end_create_at"] as? Number)?.toLong() ?: return
                        // Resolved before launching, so it reads the item that is current at click
                        // time.
                        val resolvedSessionId = resolveSessionId(action, intentId)
                        coroutineScope.launch {
                            event.itemClickFlow.emit(
                                NordaDorHistoryItemClickInfo(
                                    intentId = intentId,
                                    startCreateAt = startAt,
                                    endCreateAt = endAt,
                                    sessionId = resolvedSessionId,
                                ),
                            )
                        }
                    }

                    // Only actions with this name reach the handler above.
                    override fun actionName(): String = "on_click_view"
                }
            )
    }

    private val sparkTrackHelper: XYSparkTrackHelper<ItemInfo> =
        object : XYSparkTrackHelper<ItemInfo>() {
            override fun commonTrackBuilder(itemInfo: ItemInfo): TrackerBuilder {
                // Uses a fresh TrackerBuilder when the provider gives null; the page block adds
                // nothing.
                return (trackHelperProvider.invoke()?.commonTrackBuilder() ?: TrackerBuilder())
                    .withPage {
                    }
            }
        }

    private val sparkElement = XYSparkElement(
        listOf(clickHandler),
        sparkTrackHelper
    )

    init {
        // Registered in init, so the node is captured however early the element renders.
        sparkElement.setDelegate(object : XYSparkDelegate<IRebekaSparkModel> {
            override fun onNodeCreated(node: XYSparkNode, data: IRebekaSparkModel) {
                sparkNode = node
            }
        })
    }

    // Checks in this order: action session_id, action chat_id, item session_id, item chat_id, and
    // empty strings are skipped; with session_id "" and chat_id "c1" in the action, the result is
    // "c1".
    private fun resolveSessionId(action: Action, intentId: String): String {
        // 1. dsl data 消息绑定的 session_id / chat_id
        (action.data["session_id"] as? String)?.takeIf { it.isNotEmpty() }?.let { return it }
        (action.data["chat_id"] as? String)?.takeIf { it.isNotEmpty() }?.let { return it }
        // 2. history item 原始数据 dslData
        val dslData = (pageDataFlow.value as? DataState.Success)?.value?.dslData
        if (dslData != null) {
            // An exception while reading the value counts as absent and falls through to the next
            // key.
            runCatching { dslData.get("session_id")?.asString }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
            runCatching { dslData.get("chat_id")?.asString }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        log.d(
            "DotsHistoryDebug",
            "[Click][NoSessionId] intentId=$intentId actionData=${action.data} dslKeys=${dslData?.keySet() ?: "null"}"
        )
        // An empty string means no id was found, and it is still sent in the click info.
        return ""
    }

    // Nothing to set up, because the Spark element owns the view content.
    override fun onViewCreated(view: View) {
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        return sparkElement.view(context, parent)
    }

    override fun onCreate() {
        super.onCreate()
        // 将历史条目数据映射为 Spark 渲染所需的模型
        addChild(sparkElement) {
            val pageFlow = it
            // A cold flow: each collector collects the page flow again and maps each state as it
            // comes, so Success wraps the item in a Spark model and Error passes through
            // unchanged.
            object : Flow<DataState<IRebekaSparkModel>> {
                override suspend fun collect(collector: FlowCollector<DataState<IRebekaSparkModel>>) {
                    pageFlow.collect { state ->
                        collector.emit(
                            when (state) {
                                is DataState.Success ->
                                    DataState.Success(NordaDorHistorySparkModel(state.value))
                                is DataState.Error -> state
                                DataState.Loading -> DataState.Loading
                                DataState.NotStarted -> DataState.NotStarted
                            }
                        )
                    }
                }
            }
        }
    }

    override fun viewModelClass(): KClass<NordaDorHistoryItemViewModel> = NordaDorHistoryItemViewModel::class
}
