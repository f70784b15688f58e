package com.lorvodex.dot_agent_page.agent.content.message

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dot_agent_page.agent.content.message.widget.DotsContentLayoutManager
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsSelectionMode
import com.qualenex.diandian.databinding.NordaDorPageMsgContainerBinding
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Message list of the chat page: holds the conversation's messages in a MultiTypeAdapter on
 * messageRv and applies every [MessagesChangeEvent] that arrives on
 * [NordaDorContentMsgListEvent.messagesChangeFlow].
 */
class NordaDorContentMsgListElement :
    IViewBindingElement<DotsPageRootModel, NordaDorContentMsgListEvent, NordaDorContentMsgListViewModel, NordaDorPageMsgContainerBinding>() {

    val chatContext: ChatAgentContext by lazy { ChatAgentContextProvider(null, this).invoke() as ChatAgentContext }

    val pageAdapter = MultiTypeAdapter()

    /** Completed once the views are bound, so changes wait for the RecyclerView. */
    private val viewReady = CompletableDeferred<Unit>()

    override fun inflateBinding(context: Context, parentView: ViewGroup?): NordaDorPageMsgContainerBinding =
        NordaDorPageMsgContainerBinding.inflate(LayoutInflater.from(context), parentView, false)

    override fun bindViews(binding: NordaDorPageMsgContainerBinding) {
        val recyclerView = binding.messageRv
        recyclerView.layoutManager = DotsContentLayoutManager(context, recyclerView) { pageAdapter.items }
        recyclerView.adapter = pageAdapter
        viewReady.complete(Unit)
        initSelectionMode(recyclerView)
    }

    override fun onCreate() {
        super.onCreate()
        event.messagesChangeFlow.onEach { applyMessagesChange(it) }.launchIn(coroutineScope)
        event.scrollFlow.onEach { jumpToLatest() }.launchIn(coroutineScope)
    }

    private fun initSelectionMode(recyclerView: RecyclerView) {
        val selectionMode = InitSelectionModeInjectLambda(null, this).invoke().selectionMode
        coroutineScope.launch { initSelectionModeCollector(selectionMode, this@NordaDorContentMsgListElement, recyclerView) }
    }

    /**
     * [MessagesChangeEvent.messages] is the whole list after the change; the adapter takes it and
     * is told which positions changed.
     */
    private suspend fun applyMessagesChange(change: MessagesChangeEvent) {
        viewReady.await()
        pageAdapter.items = change.messages.toList()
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

    override fun viewModelClass(): KClass<NordaDorContentMsgListViewModel> = NordaDorContentMsgListViewModel::class

    companion object {
        suspend fun awaitReadyOf(element: NordaDorContentMsgListElement) {
            element.viewReady.await()
        }
    }
}
