/*
 * Hosts one message list element in a view-binding page: onCreate registers it as a child,
 * bindViewBinding places its view in the binding's container at full size, and createDataFlow
 * hands the framework a state flow that this class only seeds with NotStarted. openExpanded and
 * exitExpandedMode share one disposable, so each new request ends the one before it, and leaving
 * expanded mode ends the current one. The bindFooter extension wraps the same element's
 * RecyclerView adapter so a caller's view sits after the last message.
 */
package com.qualenex.diandian.nordador.collect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.databinding.ActivityNordaDorCollectDetailBinding
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dot_agent_page.agent.content.message.NordaDorContentMsgListElement
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.DotsRepository
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

/**
 * 收藏详情页面：收藏的 Agent 消息显示在 collectListElement 中；展开全文时拉取整段会话替换列表。
 */
internal class NordaDorCollectDetailPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context,
) : IViewBindingPage<DotsPageRootModel, NordaDorCollectDetailPageEvent, NordaDorCollectDetailPageViewModel, ActivityNordaDorCollectDetailBinding>() {

    /**
     * Created with the page and added as a child in onCreate; openExpanded emits into its event
     * flow and scrolls its RecyclerView.
     */
    val collectListElement = NordaDorContentMsgListElement()

    private val dataStateFlow: MutableStateFlow<DataState<DotsPageRootModel>> = MutableStateFlow(DataState.NotStarted)

    /** The full-conversation request of the expanded mode, disposed when it is left. */
    private var expandedDisposable: Disposable? = null

    override fun getContext(): Context = mContext

    override fun onCreate() {
        super.onCreate()
        addChild(collectListElement) { it }
    }

    override fun bindViewBinding(viewBinding: ActivityNordaDorCollectDetailBinding) {
        viewBinding.msgListElementContainer.addView(
            collectListElement.view(mContext, viewBinding.msgListElementContainer),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun inflateBinding(context: Context, parent: ViewGroup?): ActivityNordaDorCollectDetailBinding =
        ActivityNordaDorCollectDetailBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun createDataFlow(): Flow<DataState<DotsPageRootModel>> = dataStateFlow

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun viewModelClass(): KClass<NordaDorCollectDetailPageViewModel> = NordaDorCollectDetailPageViewModel::class

    /** Loads the session's conversation into the list and scrolls to the anchor message. */
    fun openExpanded(sessionId: String, anchorMsgId: String?) {
        // Dispose the earlier request first, so a slower, older response cannot replace the list
        // after a newer one has.
        expandedDisposable?.dispose()
        // Asks for 20 messages of the session with ascOrder false; an anchor that is not among
        // these 20 is not found, and no scroll happens.
        expandedDisposable = DotsRepository.getHistoryMessages(sessionId = sessionId, size = 20, ascOrder = false)
            .subscribe({ response ->
                val messages = DotsDataProcessor.toMessageList(response.messages, historyRestored = true)
                collectListElement.event.messagesChangeFlow.tryEmit(MessagesChangeEvent.Set(messages))
                // The index is -1 when no message id equals anchorMsgId; for example, an anchor at
                // index 7 leads to scrollToPosition(7), and a missing one skips the scroll.
                val index = messages.indexOfFirst { it.id == anchorMsgId }
                if (index >= 0) {
                    // post runs the scroll on the RecyclerView's UI thread after the current
                    // callback returns, whatever thread the response arrives on.
                    NordaDorContentMsgListElement.bindingOf(collectListElement).messageRv.post {
                        NordaDorContentMsgListElement.bindingOf(collectListElement).messageRv.scrollToPosition(index)
                    }
                }
            }, { log.e("DotsCollectDetail", "openExpanded failed: ${it.message}") })
    }

    /**
     * Only cancels a pending request; the list keeps whatever messages were already set.
     */
    fun exitExpandedMode() {
        expandedDisposable?.dispose()
        expandedDisposable = null
    }
}

/** Shows [footer] with the given height below the last message of the list. */
internal fun NordaDorContentMsgListElement.bindFooter(footer: View, height: Int) {
    val recyclerView = NordaDorContentMsgListElement.bindingOf(this).messageRv
    val pageAdapter = NordaDorContentMsgListElement.getPageAdapter(this)
    (footer.parent as? ViewGroup)?.removeView(footer)
    // The page adapter is followed by a one-row adapter, so the footer is always the last row.
    // Setting a new adapter makes the RecyclerView rebuild its rows.
    recyclerView.adapter = ConcatAdapter(pageAdapter, object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // A view can have only one parent, and a new holder may find the footer still attached
        // elsewhere, so it is detached again before being wrapped.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            (footer.parent as? ViewGroup)?.removeView(footer)
            // Children of a RecyclerView need RecyclerView.LayoutParams. The width matches the
            // list, and the height is in pixels.
            footer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            return object : RecyclerView.ViewHolder(footer) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        // Always exactly one row, whatever the page adapter holds, even when there are no
        // messages.
        override fun getItemCount(): Int = 1
    })
}
