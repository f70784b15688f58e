package com.lorvodex.dot_agent_page.agent.content.message

import android.content.Context
import com.lorvodex.android.impression.wrapper.SimpleRecycleViewItemImpressionWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dot_agent_page.agent.content.message.ai.DotsAIMessageItemBinder
import com.lorvodex.dot_agent_page.agent.content.message.input.DotsInputMessageItemBinder
import com.lorvodex.dot_agent_page.agent.content.message.loading.pull.DotsPullLoadDelegate
import com.lorvodex.dot_agent_page.agent.content.message.widget.DotsContentLayoutManager
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.component.DotsComponent
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.share.DotsConversationRound
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.dots.message.DotsExtraTrackInfo
import com.lorvodex.dot_agent_page.agent.content.message.ai.resolveTrackInfo
import com.qualenex.diandian.databinding.NordaDorPageMsgContainerBinding
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Message list of the chat page: holds the conversation's messages in a MultiTypeAdapter on
 * messageRv, drawn by the input and AI message binders, and applies every [MessagesChangeEvent] that arrives on
 * [NordaDorContentMsgListEvent.messagesChangeFlow].
 */
class NordaDorContentMsgListElement :
    IViewBindingElement<DotsPageRootModel, NordaDorContentMsgListEvent, NordaDorContentMsgListViewModel, NordaDorPageMsgContainerBinding>() {

    val chatContext: ChatAgentContext by lazy { ChatAgentContextProvider(null, this).invoke() as ChatAgentContext }

    val pageAdapter: MultiTypeAdapter by lazy { IViewPageMultiAdapter(diScope) }

    /** Completed once the views are bound, so changes wait for the RecyclerView. */
    private val viewReady = CompletableDeferred<Unit>()

    /** An expanded list keeps its scroll position on refresh; a pinned one stays where it is. */
    private var expanded = false
    private var pinned = false
    private var collectMode = false

    /** Messages appended by auto hints that the reader has not scrolled to yet. */
    private var pendingCount = 0

    /** Pull-to-load of older/newer messages; none is attached until one is set. */
    var pullLoadDelegate: DotsPullLoadDelegate? = null

    private val impressionWrapper by lazy { SimpleRecycleViewItemImpressionWrapper(context, 200L) }

    override fun inflateBinding(context: Context, parentView: ViewGroup?): NordaDorPageMsgContainerBinding =
        NordaDorPageMsgContainerBinding.inflate(LayoutInflater.from(context), parentView, false)

    override fun bindViews(binding: NordaDorPageMsgContainerBinding) {
        val recyclerView = binding.messageRv
        DotsComponent.registerMessageBinders(pageAdapter, DotsInputMessageItemBinder(chatContext), DotsAIMessageItemBinder(chatContext))
        recyclerView.layoutManager = DotsContentLayoutManager(context, recyclerView) { pageAdapter.items }
        recyclerView.adapter = pageAdapter
        impressionWrapper.attachRecyclerView(recyclerView)
        impressionWrapper.startImpression()
        viewReady.complete(Unit)
        initSelectionMode(recyclerView)
    }

    override fun onCreate() {
        super.onCreate()
        coroutineScope.launch { event.messagesChangeFlow.collect(MessageChangesCollector(this@NordaDorContentMsgListElement)) }
        coroutineScope.launch { observeConversationRefresh(environmentOf().statusManager) }
        event.scrollFlow.onEach { jumpToLatest() }.launchIn(coroutineScope)
    }

    private fun initSelectionMode(recyclerView: RecyclerView) {
        val selectionMode = InitSelectionModeInjectLambda(null, this).invoke().selectionMode
        coroutineScope.launch { initSelectionModeCollector(selectionMode, this@NordaDorContentMsgListElement, recyclerView) }
    }

    /**
     * [MessagesChangeEvent.messages] is the whole list after the change; once the adapter holds it,
     * it is told which positions changed.
     */
    private fun notifyChange(change: MessagesChangeEvent) {
        when (change) {
            is MessagesChangeEvent.Update -> pageAdapter.notifyItemChanged(change.index, change.elementsChangeType)
            is MessagesChangeEvent.Replace -> pageAdapter.notifyItemChanged(change.index, change.elementsChangeType)
            is MessagesChangeEvent.Insert -> pageAdapter.notifyItemInserted(change.index)
            is MessagesChangeEvent.Remove -> pageAdapter.notifyItemRemoved(change.index)
            is MessagesChangeEvent.Prepend -> pageAdapter.notifyItemRangeInserted(0, change.count)
            is MessagesChangeEvent.Append -> pageAdapter.notifyItemRangeInserted(change.index, change.count)
            is MessagesChangeEvent.BatchAppend -> pageAdapter.notifyItemRangeInserted(change.startIndex, change.count)
            is MessagesChangeEvent.BatchRemove ->
                change.removedPositions.sortedDescending().forEach { pageAdapter.notifyItemRemoved(it) }
            else -> pageAdapter.notifyDataSetChanged()
        }
    }

    private fun jumpToLatest() {
        val lastIndex = pageAdapter.itemCount - 1
        if (lastIndex >= 0) getBinding().messageRv.scrollToPosition(lastIndex)
    }

    /** Gives the selection mode the rounds of the messages now in the list. */
    fun applySelectionModeOf(recyclerView: RecyclerView, selectionMode: DotsSelectionMode) {
        selectionMode.updateRounds(pageAdapter.items.filterIsInstance<DotsMessage>())
    }

    fun pullLoadDelegateOf(): DotsPullLoadDelegate? = pullLoadDelegate

    fun environmentOf(): NordaDorPageEnvironment = Companion.environmentOf(this)

    override fun viewModelClass(): KClass<NordaDorContentMsgListViewModel> = NordaDorContentMsgListViewModel::class

    /** Like SwipeRefreshLayout: false ends a shown pull-load. */
    fun setRefreshing(refreshing: Boolean) {
        if (!refreshing) pullLoadDelegate?.resetLoadingViews()
    }

    fun setHoldScroll(hold: Boolean) {
        pinned = hold
    }

    /** After a page load: a head page tells whether older pages remain, a tail page whether newer ones do. */
    fun onLoadResult(isHead: Boolean, hasMore: Boolean, success: Boolean) {
        if (isHead) event.hasNextState.value = hasMore && success else event.loadingState.value = hasMore && success
    }

    fun addScrollListener(listener: RecyclerView.OnScrollListener) = getBinding().messageRv.addOnScrollListener(listener)

    fun getRecyclerView(): RecyclerView = getBinding().messageRv

    val dotsLayoutManager: DotsContentLayoutManager get() = getBinding().messageRv.layoutManager as DotsContentLayoutManager

    /** True while the list holds only the prefilled welcome (cold start guide) message. */
    fun isValidIndexOf(delta: Int): Boolean =
        pageAdapter.items.singleOrNull().let { it is ChatAgentMessageModel && ColdStartMessageCheck(it) }

    /** A new bottom padding changes the room the footer fills, so the list lays out again. */
    fun applyCount(paddingBottom: Int) = getBinding().messageRv.requestLayout()

    /** Position of the message within its round, as the switch trackers send it. */
    fun computeRoundValue(message: DotsMessage, round: DotsConversationRound): Int? =
        round.allMessageIds.indexOf(message.id).takeIf { it >= 0 }

    fun trackInfoOf(message: DotsMessage, round: DotsConversationRound): DotsExtraTrackInfo? = chatContext.resolveTrackInfo(message.id)

    /** Round ids selected when the rows were last redrawn for share mode. */
    private val pendingKeys = mutableSetOf<String>()

    fun getPendingKeys(): MutableSet<String> = pendingKeys

    /** Redraws the rows of the rounds whose selection changed since the last apply. */
    fun applyShareModeOf(recyclerView: RecyclerView, mode: DotsShareMode) {
        val selected = mode.selectedIds.value
        val changed = (selected - pendingKeys) + (pendingKeys - selected)
        pendingKeys.clear()
        pendingKeys.addAll(selected)
        pageAdapter.items.forEachIndexed { index, item ->
            if (item is DotsMessage && mode.findRoundIdByMessageId(item.id) in changed) recyclerView.adapter?.notifyItemChanged(index)
        }
    }

    /** Flags a history load leaves for the list; a null argument keeps the flag as it is. */
    private var needScrollBy = false
    private var needMarquee = false
    private var firstAgg = false
    private var firstIsQa = false

    fun applyOptionalFlags(needScrollBy: Boolean? = null, needMarquee: Boolean? = null, firstAgg: Boolean? = null, firstIsQa: Boolean? = null) {
        needScrollBy?.let { this.needScrollBy = it }
        needMarquee?.let { this.needMarquee = it }
        firstAgg?.let { this.firstAgg = it }
        firstIsQa?.let { this.firstIsQa = it }
    }

    var pendingSelection = false

    var isLoadingStateOf = false

    /** The streaming reveal of the newest answer. */
    val revealCoordinator = RevealSessionCoordinator()

    /** Shows one view given from outside the list after the messages; none until one is given. */
    class ExternalFooterAdapter(private val footer: View? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = if (footer == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(footer!!) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    companion object {
        suspend fun awaitReadyOf(element: NordaDorContentMsgListElement) {
            element.viewReady.await()
        }

        fun isExpanded(element: NordaDorContentMsgListElement): Boolean = element.expanded

        fun setPinned(element: NordaDorContentMsgListElement, pinned: Boolean) {
            element.pinned = pinned
        }

        fun setCollectMode(element: NordaDorContentMsgListElement, collectMode: Boolean) {
            element.collectMode = collectMode
        }

        fun jumpToLatestOf(element: NordaDorContentMsgListElement) = element.jumpToLatest()

        /** Busy while the conversation's data status is not IDLE. */
        fun isBusyOf(element: NordaDorContentMsgListElement): Boolean =
            environmentOf(element).statusManager.dataStatus.value != DotsStatusManager.DataStatus.IDLE

        fun setPendingCount(element: NordaDorContentMsgListElement, count: Int) {
            element.pendingCount = count
        }

        /** A change that is applied normally leaves no pending hint messages. */
        fun applyIndexUpdateOf(element: NordaDorContentMsgListElement, count: Int, tag: Any?) {
            element.pendingCount = 0
        }

        fun onEventReceivedOf(element: NordaDorContentMsgListElement, event: MessagesChangeEvent) {
            log.d("MsgListElement", "event ${event::class.simpleName} pending=${element.pendingCount}")
        }

        /** Runs [apply] once the views are bound. */
        suspend fun submitEventOf(element: NordaDorContentMsgListElement, event: MessagesChangeEvent, apply: () -> Unit) {
            element.viewReady.await()
            apply()
        }

        fun filterItemsOf(element: NordaDorContentMsgListElement, messages: List<ChatAgentMessageModel>): List<Any> = messages.toList()

        fun updateItemsOf(element: NordaDorContentMsgListElement, items: List<Any>) {
            element.pageAdapter.items = items
        }

        fun environmentOf(element: NordaDorContentMsgListElement): NordaDorPageEnvironment =
            InitSelectionModeInjectLambda(null, element).invoke()

        fun getPageAdapter(element: NordaDorContentMsgListElement): MultiTypeAdapter = element.pageAdapter

        /** Asks for the scroll to the newest message. */
        fun dispatchEvent(element: NordaDorContentMsgListElement, tag: Any?) {
            element.event.scrollFlow.tryEmit(Unit)
        }

        fun bindingOf(element: NordaDorContentMsgListElement): NordaDorPageMsgContainerBinding = element.getBinding()

        fun finishRefreshOf(element: NordaDorContentMsgListElement) {
            element.event.loadingState.value = false
        }

        /** Tells the adapter which positions the change touched. */
        fun onMessagesUpdatedOf(element: NordaDorContentMsgListElement, event: MessagesChangeEvent) = element.notifyChange(event)

        fun onItemsUpdatedOf(element: NordaDorContentMsgListElement) {
            log.d("MsgListElement", "items updated: size=${element.pageAdapter.items.size}")
        }

        fun onMessagesChangedOf(element: NordaDorContentMsgListElement, event: MessagesChangeEvent) {
            log.d("MsgListElement", "messages changed: tag=${event.tag}")
        }

        /** On the next frame, an unpinned list with messages jumps to the newest one. */
        fun scheduleDelayedOf(element: NordaDorContentMsgListElement, count: Int) {
            element.getBinding().messageRv.post { if (count > 0 && !element.pinned) element.jumpToLatest() }
        }

        fun getImpressionWrapper(element: NordaDorContentMsgListElement): SimpleRecycleViewItemImpressionWrapper = element.impressionWrapper

        fun getHostSceneOf(element: NordaDorContentMsgListElement): NordaDorHostScene? = HostSceneInjectOrNull(null, element).invoke()

        fun revealCoordinatorOf(element: NordaDorContentMsgListElement): RevealSessionCoordinator = element.revealCoordinator

        /** Redraws the newest row, so its answer shows what the reveal allows. */
        fun revealOf(element: NordaDorContentMsgListElement) {
            val lastIndex = element.pageAdapter.itemCount - 1
            if (lastIndex >= 0) element.pageAdapter.notifyItemChanged(lastIndex)
        }

        /** Emits the list's reload request, as the location hint row does. */
        fun reloadContent(element: NordaDorContentMsgListElement) {
            element.event.reloadFlow.tryEmit(Unit)
        }
    }
}
