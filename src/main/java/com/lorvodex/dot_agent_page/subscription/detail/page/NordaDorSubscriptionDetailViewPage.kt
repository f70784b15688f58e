/*
 * Builds a subscription detail page that mounts four child elements (navigation bar, status,
 * message list, share bottom bar) and fills the list with the subscription's messages. onCreate
 * registers the host scene and a share mode in diScope and attaches the children. bindViewBinding
 * then places their views, sets status-bar and navigation-bar padding, forwards navigation events
 * and starts the first load. Pages are fetched through DotsRepository, mirrored in the shared
 * messages list and pushed to the list element as Set, Prepend or Append events. Load outcomes are
 * written back into detailDataFlow, which also serves as the page's data flow.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import android.content.Context
import android.view.ViewGroup
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.diandian.databinding.NordaDorSubscriptionDetailViewPageBinding
import com.qualenex.diandian.nordador.util.log
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dot_agent_page.agent.content.message.NordaDorContentMsgListElement
import com.lorvodex.dot_agent_page.subscription.detail.page.nav.NordaDorSubscriptionDetailNavElement
import com.lorvodex.dot_agent_page.subscription.detail.page.share.NordaDorSubscriptionDetailShareBottomBarElement
import com.lorvodex.dot_agent_page.subscription.detail.page.status.NordaDorSubscriptionStatusElement
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.R
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsTimestampMessage
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * detailDataFlow is shared state: it supplies subscriptionId at bind time, is rewritten by
 * updateContentType, and is returned unchanged by createDataFlow.
 */
class NordaDorSubscriptionDetailViewPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context,
    private val detailDataFlow: MutableStateFlow<DataState<NordaDorSubscriptionDetailData>>
) : IViewBindingPage<NordaDorSubscriptionDetailData, NordaDorSubscriptionDetailViewPageEvent, NordaDorSubscriptionDetailViewPageViewModel, NordaDorSubscriptionDetailViewPageBinding>() {

    companion object {
        /**
         * Returns the inset last recorded by applyNavigationBarInset, or 0 if none has been
         * recorded yet.
         */
        internal fun getNavBarInset(page: NordaDorSubscriptionDetailViewPage): Int = page.navBarInset
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun getContext(): Context = mContext

    /**
     * Public so callers can reach the list element directly; it starts with refreshing switched
     * off.
     */
    val msgListElement = NordaDorContentMsgListElement().apply {
        setRefreshing(false)
    }
    private val statusElement = NordaDorSubscriptionStatusElement()
    private val navElement = NordaDorSubscriptionDetailNavElement()
    private val shareBottomBarElement = NordaDorSubscriptionDetailShareBottomBarElement()

    /**
     * Stays null until bindViewBinding runs, so releaseViews skips the background step before
     * that.
     */
    private var binding: NordaDorSubscriptionDetailViewPageBinding? = null
    /**
     * Mirror of the list contents in display order; each event carries a toList snapshot instead
     * of this mutable list.
     */
    private val messages = mutableListOf<ChatAgentMessageModel>()
    /**
     * Guards handleLoadPage: it is set before the request and cleared after either outcome, so
     * scroll triggers that overlap a request are dropped.
     */
    private var loading = false
    /**
     * Filled from detailDataFlow in bindViewBinding and falls back to an empty string when the
     * state is not Success.
     */
    private var subscriptionId: String = ""
    // 最近一次检测到的底部导航栏 inset，分享模式状态变化时复用
    private var navBarInset: Int = 0

    override fun inflateBinding(
        context: Context,
        parent: ViewGroup?
    ): NordaDorSubscriptionDetailViewPageBinding {
        return NordaDorSubscriptionDetailViewPageBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
    }

    /**
     * Re-applies the skin background and refreshes the nav element's theme.
     */
    fun releaseViews() {
        binding?.let { applyBackgroundColor(it) }
        navElement.refreshTheme()
    }

    override fun bindViewBinding(binding: NordaDorSubscriptionDetailViewPageBinding) {
        this.binding = binding
        applyBackgroundColor(binding)

        // The top padding equals the status bar height, so the nav content starts below the status
        // bar.
        binding.navbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0)
        val navView = navElement.view(getContext(), binding.navbarContainer)
        binding.navbarContainer.addView(navView)

        binding.statusTerpsi.addView(
            statusElement.view(getContext(), binding.statusTerpsi),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        binding.contentTerpsi.addView(
            msgListElement.view(getContext(), binding.contentTerpsi),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        binding.shareBottomBarContainer.addView(
            shareBottomBarElement.view(getContext(), binding.shareBottomBarContainer),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // Runs after onCreate has registered DotsShareMode, because it reads that instance from
        // diScope.
        applyNavigationBarInset(binding)

        // Re-emits each navigation event on the page's own event stream.
        coroutineScope.launch {
            navElement.event.navFlow.collect { event ->
                this@NordaDorSubscriptionDetailViewPage.event.events.emit(event)
            }
        }

        // Posting defers listener setup until after this binding pass returns.
        binding.root.post { setupScrollLoadMore() }

        // Must be set before loadData, because fetchSubscriptionPage sends this id.
        subscriptionId = (detailDataFlow.value as? DataState.Success<NordaDorSubscriptionDetailData>)
            ?.value
            ?.subscriptionId
            ?: ""
        loadData()
    }

    /**
     * Only a Success state with a non-null value is changed; it is copied with the new type and
     * empty flag, and any other state is left as is.
     */
    fun updateContentType(contentType: DotsContentType, isEmpty: Boolean) {
        val state = detailDataFlow.value
        if (state is DataState.Success) {
            val data = state.value
            if (data != null) detailDataFlow.value = DataState.Success(data.copy(currentPageType = contentType, isEmpty = isEmpty))
        }
    }

    /**
     * 在页面 diScope 中声明宿主场景与分享模式，并挂载各子元素。
     */
    override fun onCreate() {
        super.onCreate()
        // Registration keys are Java class names. In debug builds an anonymous type, whose
        // simpleName is null, stops with error before it is registered.
        val hostSceneName = NordaDorHostScene::class.java.name
        if (TerpsiConfig.isDebug() && NordaDorHostScene::class.simpleName == null) {
            if (TerpsiConfig.isDebug()) {
                error("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "类型注入时，禁止使用匿名内部类")
        }
        diScope.register(hostSceneName, NordaDorHostScene.SUBSCRIPTION_DETAIL, false)
        val shareModeName = DotsShareMode::class.java.name
        // Each page gets its own share mode instance; applyNavigationBarInset later fetches it
        // back through diScope.get.
        val shareMode = DotsShareMode()
        if (TerpsiConfig.isDebug() && DotsShareMode::class.simpleName == null) {
            if (TerpsiConfig.isDebug()) {
                error("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "类型注入时，禁止使用匿名内部类")
        }
        diScope.register(shareModeName, shareMode, false)
        // Read back only so the log shows which instance diScope now holds.
        val curMode = diScope.get(DotsShareMode::class)
        log.d(
            "DotsShareDbg",
            "SubscriptionDetailViewPage.onCreate declared HostScene=SUBSCRIPTION_DETAIL + ShareMode@${curMode?.hashCode()} diScope=${diScope.hashCode()}"
        )
        msgListElement.setHoldScroll(true)

        // Nav data is mapped by TitleFlowMapper and status data by PassThroughFlowMapper; the list
        // and share bar get emptyFlow and are driven by explicit events instead.
        addChild(navElement, TitleFlowMapper)

        addChild(statusElement, PassThroughFlowMapper)

        addChild(msgListElement) { emptyFlow() }

        addChild(shareBottomBarElement) { emptyFlow() }
    }

    /**
     * 为内容容器应用底部导航栏 inset；分享模式开启时底部不留间距。
     */
    private fun applyNavigationBarInset(binding: NordaDorSubscriptionDetailViewPageBinding) {
        // Three sources apply the padding: the current root insets, the same read after a post,
        // and every later insets dispatch. Each one stores navBarInset. For example, a 48px inset
        // gives bottom padding 48 while share loading is off and 0 while it is on.
        val shareMode = diScope.get(DotsShareMode::class)
        val applyPadding: (Int) -> Unit = { nb ->
            navBarInset = nb
            val shareActive = shareMode?.loading?.value == true
            binding.contentContainer.setPadding(0, 0, 0, if (shareActive) 0 else nb)
        }
        ViewCompat.getRootWindowInsets(binding.contentContainer)?.let { insets ->
            applyPadding(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        }
        binding.contentContainer.post {
            ViewCompat.getRootWindowInsets(binding.contentContainer)?.let { insets ->
                applyPadding(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentContainer) { _, insets ->
            applyPadding(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            // Returns the insets unconsumed so child views still receive them.
            insets
        }
        // Requests a dispatch so the listener fires even if the insets were already delivered.
        ViewCompat.requestApplyInsets(binding.contentContainer)

        // Share mode toggles reuse the stored inset: when loading goes from true back to false,
        // the padding returns to the last navBarInset.
        if (shareMode != null) {
            coroutineScope.launch {
                shareMode.loading.collect { active ->
                    val nb = navBarInset
                    binding.contentContainer.setPadding(0, 0, 0, if (active) 0 else nb)
                }
            }
        }
    }

    /**
     * Wraps the repository's subscribe callbacks in a suspend call: a response resumes the
     * coroutine, an error resumes it with that exception, and cancelling the coroutine disposes
     * the subscription. Pages hold 20 items and a null cursor asks for the first page.
     */
    private suspend fun fetchSubscriptionPage(cursor: String?, isNewer: Boolean): DotsSubscriptionResponse =
        suspendCancellableCoroutine { cont ->
            val disposable = DotsRepository.getSubscription(subscriptionId, cursor, 20, isNewer).subscribe(
                { response -> cont.resume(response) },
                { error -> cont.resumeWithException(error) }
            )
            cont.invokeOnCancellation { disposable.dispose() }
        }

    /**
     * Replaces the whole mirror, which is why reloadData resets the list. The response is reversed
     * before conversion and anchored at the bottom. Success reports CONVERSATION_LOADING_DONE with
     * isEmpty taken from the converted list; failure reports LOADING_ERROR with isEmpty true.
     */
    private fun loadData() {
        coroutineScope.launch {
            val result = runCatching { fetchSubscriptionPage(null, false) }
            result.onSuccess { response ->
                val chatList = DotsDataProcessor.toMessageList(
                    response.messages.reversed()
                )
                messages.clear()
                messages.addAll(chatList)

                val listEvent = msgListElement.event
                listEvent.messagesChangeFlow.emit(
                    MessagesChangeEvent.Set(
                        messages = messages.toList(),
                        tag = DotsMessageUpdateTag.AnchorMessage(
                            msgId = null,
                            position = DotsMessageUpdateTag.AnchorMessage.Position.BOTTOM,
                            hasMoreOlder = response.hasMore
                        )
                    )
                )
                // hasNextState gates upward paging in the scroll listener.
                listEvent.hasNextState.value = response.hasMore
                listEvent.loadingState.value = false
                updateContentType(DotsContentType.CONVERSATION_LOADING_DONE, chatList.isEmpty())
            }.onFailure {
                updateContentType(DotsContentType.LOADING_ERROR, true)
            }
        }
    }

    fun reloadData() {
        loadData()
    }

    /**
     * isHead loads the page shown above the list (isNewer false); otherwise the page below
     * (isNewer true). Head pages are reversed and inserted at index 0; tail pages are appended in
     * response order.
     */
    private fun handleLoadPage(isHead: Boolean, timeStamp: String?) {
        if (loading) return
        loading = true

        coroutineScope.launch {
            val result = runCatching {
                fetchSubscriptionPage(timeStamp, !isHead)
            }
            result.onSuccess { response ->
                val hasMore = response.hasMore
                val pageMsgList = if (isHead) {
                    response.messages.reversed().toList()
                } else {
                    response.messages
                }

                val cursor = if (!isHead) {
                    messages.lastOrNull { it is DotsMessage && it !is DotsTimestampMessage }?.let { (it as DotsMessage).timestamp }
                } else null

                val chatList = DotsDataProcessor.toMessageList(pageMsgList)

                if (chatList.isNotEmpty()) {
                    val eventFlow = msgListElement.event.messagesChangeFlow
                    if (isHead) {
                        messages.addAll(0, chatList)
                        // Prepend carries the inserted count so the list can keep its position.
                        eventFlow.emit(MessagesChangeEvent.Prepend(messages.toList(), chatList.size))
                    } else {
                        // Example: with 30 messages and a 20-item tail page, Append reports 20 new
                        // items starting at index 30, along with the last item.
                        val oldSize = messages.size
                        messages.addAll(chatList)
                        eventFlow.emit(MessagesChangeEvent.Append(messages.toList(), oldSize, chatList.last(), chatList.size))
                    }
                }

                // An empty page emits no change event but still reports hasMore; a failure reports
                // hasMore false and an unsuccessful load.
                msgListElement.onLoadResult(isHead, hasMore, true)
            }.onFailure {
                msgListElement.onLoadResult(isHead, false, false)
            }
            loading = false
        }
    }

    /**
     * Scrolling up with hasNextState true and the first visible position at 2 or less loads a head
     * page. Scrolling down with the last visible position within three of the end loads a tail
     * page. Example: 50 items and last visible position 47 gives 47 >= 47, which triggers.
     */
    private fun setupScrollLoadMore() {
        msgListElement.addScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                if (loading) return

                // Layout managers other than LinearLayoutManager leave the listener doing nothing.
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val listEvent = msgListElement.event

                if (dy < 0 && listEvent.hasNextState.value == true) {
                    val firstVisible = lm.findFirstVisibleItemPosition()
                    if (firstVisible <= 2) {
                        // The cursor is the timestamp of the earliest DotsMessage that is not a
                        // DotsTimestampMessage; it is null when there is none.
                        val timeStamp = messages.firstOrNull {
                            it is DotsMessage && it !is DotsTimestampMessage
                        }?.let { (it as DotsMessage).timestamp }
                        handleLoadPage(true, timeStamp)
                    }
                } else if (dy > 0 && listEvent.loadingState.value == true) {
                    val totalCount = lm.itemCount
                    val lastVisible = lm.findLastVisibleItemPosition()
                    if (lastVisible >= totalCount - 3) {
                        // Same rule from the end of the list: the latest non-timestamp DotsMessage
                        // supplies the cursor.
                        val timeStamp = messages.lastOrNull {
                            it is DotsMessage && it !is DotsTimestampMessage
                        }?.let { (it as DotsMessage).timestamp }

                        handleLoadPage(false, timeStamp)
                    }
                }
            }
        })
    }

    /**
     * Returning the shared flow means updateContentType writes reach the page's own data pipeline.
     */
    override fun createDataFlow(): Flow<DataState<NordaDorSubscriptionDetailData>> {
        return detailDataFlow
    }

    override fun viewModelClass(): KClass<NordaDorSubscriptionDetailViewPageViewModel> {
        return NordaDorSubscriptionDetailViewPageViewModel::class
    }

    /**
     * The skin colour is read on each call, so releaseViews picks up the current skin.
     */
    private fun applyBackgroundColor(binding: NordaDorSubscriptionDetailViewPageBinding) {
        binding.root.setBackgroundColor(SkinResourcesUtils.getSkinColor(R.color.reds_Bg0))
    }
}
