/*
 * Shows a shared conversation read-only. On create it loads the first page of messages through the
 * root model. On success it shows the content and the jump and share buttons; on error it shows
 * the failure layout. The activity keeps its own `messages` list and sends every change as a
 * MessagesChangeEvent into the content list element's flow, so that list and the screen must stay
 * in step. Scrolling upward near the top inserts a loading row under any header and adds older
 * messages from `loadMore`, while the share button hands a DotsPageShareInfo to a
 * DotsShareManager.
 */
package com.lorvodex.dot_agent_page.share

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.databinding.NordaDorShareDetailPageActivityBinding
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.copyfromxhs.OnShareCallback
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.android.redutils.showOrHide
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslengine.EngineInitConfig
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.component.impl.Router
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.content.message.NordaDorContentMsgListEvent
import com.lorvodex.dot_agent_page.helper.NordaDorPageAnchorHelper
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.share.page.NordaDorShareDetailViewPage
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.IDotsAction
import com.lorvodex.dots.component.message.DotsShareHeaderMessage
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.manager.DotsExecutorFactory
import com.lorvodex.dots.manager.addDotsDataServices
import com.lorvodex.dots.manager.addDotsRebekaDataServices
import com.lorvodex.dots.manager.attachTrackHelper
import com.lorvodex.dots.manager.registerDotsConsumerServices
import com.lorvodex.dots.manager.registerDotsRebekaServices
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsLoadingMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.entities.share.DotsShareDetailInfo
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.DotsTrackHelper
import com.lorvodex.entities.dots.share.DotsPageShareInfo
import com.lorvodex.smarttracking.autotrack.core.AutoTracker
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.StringUtils
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlinx.coroutines.launch

/**
 * Acts as the IDSLEngineHost by exposing the lazily built dslEngine, which initPresenter also
 * registers in the page's DI scope.
 */
class NordaDorShareDetailPageActivity :
    AbsComponentViewPageActivity<NordaDorShareDetailViewPage>(),
    IDSLEngineHost {


    companion object {
        private const val TAG = "NordaDorShareDetailPageActivity"
    }

    /**
     * Read from the launching intent's extras on first access and then used by the root model,
     * tracking, the DI registrations and the conversation manager.
     */
    private val pageParams by lazy {
        NordaDorShareDetailPageParams.fromBundle(intent.extras)
    }

    /**
     * Holds the loading state read below: hasMore, isLoading, messageList and the loadFirstPage
     * and loadMore streams.
     */
    private val rootModel by lazy {
        NordaDorShareDetailPageRootModel(pageParams)
    }

    /**
     * One instance is registered under both the DotsEnvironment and NordaDorPageEnvironment names
     * in initPresenter, so both lookups get the same object.
     */
    private val env: NordaDorPageEnvironment by lazy {
        NordaDorShareEnvironment().apply {
            log.debugWithTag(TAG, "env init: sharePageParams.shareId=${this@NordaDorShareDetailPageActivity.pageParams.shareId}, shareSource=${this@NordaDorShareDetailPageActivity.pageParams.shareSource}")
        }
    }

    override val dslEngine: DslRenderEngine by lazy {
        val initConfig = EngineInitConfig.Builder().setBizRenderOpt56(true).build()
        DslRenderEngine("search", this, initConfig)
    }

    /**
     * Null while page.view is null. Because it is lazy, a null from its first access stays null
     * for the activity's lifetime, and every `?.` binding call below then does nothing.
     */
    private val pageBinding: NordaDorShareDetailPageActivityBinding? by lazy {
        page.view?.let { NordaDorShareDetailPageActivityBinding.bind(it) }
    }

    /**
     * Set only by a successful first load and cleared before each reload or on failure.
     * handleSecondaryShare returns early while it is null.
     */
    private var shareDetailInfo: DotsShareDetailInfo? = null
    /**
     * Only the latest share manager is kept: a new share releases the previous one, and onDestroy
     * releases the last.
     */
    private var shareManager: DotsShareManager? = null
    /**
     * Blocks a second share from starting until the first share reports onShareStart or fails with
     * an exception.
     */
    private var shareInProgress = false
    /**
     * Set once the scroll listener is added, so scheduleScrollSubscription does not attach a
     * second one.
     */
    private var scrollListenerAttached = false

    // ── 消息列表状态（内存态）─────
    private val messages = mutableListOf<DotsMessage>()

    /** 头部 header 存在时的索引偏移：header 占用 index=0 */
    private val headerOffset: Int
        get() = if (messages.firstOrNull() is DotsShareHeaderMessage) 1 else 0

    // ── 分享 / 跳转链接 ──
    private var shareLink: String = ""

    // ── 锚点管理器 ───────────────────────────
    private val anchorManager by lazy {
        // Built on first use with the activity dispatcher. The same instance goes into the DI
        // scope and is returned by the QueryAnchorManagerService provider.
        DotsAnchorManager(activityActionDispatcher)
    }

    // ── ChatAgent 会话管理器（懒初始化）──────────────
    private val shareReplayManager by lazy {
        // Built on first access and keyed by the page's sessionId. The Rebeka and consumer
        // services are registered on its context once, right after build, and onDestroy releases
        // the manager.
        ChatAgentConversationManager.Builder(DotsBusinessType, pageParams.sessionId)
            .setExecutorFactory(DotsExecutorFactory)
            .addDotsDataServices()
            .addDotsRebekaDataServices()
            .build().also { manager ->
                manager.context.registerDotsRebekaServices(this)
                manager.context.registerDotsConsumerServices()
            }
    }

    /**
     * Each read goes through the lazy manager, so the first caller of this property triggers the
     * manager's construction.
     */
    private val chatAgentContext: ChatAgentContext
        get() = shareReplayManager.context

    override fun initViews() {
        registerHelperIfEnabled(NordaDorPageAnchorHelper(this))
    }

    /**
     * These steps run in this fixed order on each creation. Tracking is attached before the first
     * load starts. The scroll subscription comes last and is only posted, because the RecyclerView
     * lookup can fail if it runs too early.
     */
    override fun onAfterCreate(savedInstanceState: Bundle?) {
        super.onAfterCreate(savedInstanceState)

        attachTrackHelper()
        bindImageClickListeners()
        bindClickListeners()
        setupDebounceClick()
        loadFirstPage()
        applySystemBarColors()
        registerActions()
        onPageReady()
        scheduleScrollSubscription()
    }

    /**
     * Posts to the page view's queue so the lookup runs after the current main-thread work. If
     * page.view is null, nothing is posted and load-more never attaches.
     */
    private fun scheduleScrollSubscription() {
        if (scrollListenerAttached) return
        page.view?.post { subscribeScrollLoadMore() }
    }

    private fun setupDebounceClick() {
        pageBinding?.loadFailedLayout?.throttleClicks()
    }

    /**
     * One handler serves both the regular and the i18n jump button. The click is always tracked,
     * but navigation happens only once a first load has set a non-empty shareLink.
     */
    private fun bindClickListeners() {
        val handler = View.OnClickListener {
            chatAgentContext.trackHelper.trackJumpButtonClick(pageParams.shareId)

            if (shareLink.isNotEmpty()) {
                Router.newNavigator(this).fromUrl(shareLink).navigate()
            }
        }
        pageBinding?.jumpButton?.setOnClickListener(handler)
        pageBinding?.jumpButtonI18n?.setOnClickListener(handler)
    }

    /**
     * Reading dslEngine, env, anchorManager and chatAgentContext here builds those lazy members if
     * they do not exist yet.
     */
    override fun initPresenter() {
        page.diScope.let { scope ->
            scope.register("search_agent_element_page_action_dispatcher", activityActionDispatcher)
            scope.register("page_msg_container_params_source", pageParams.shareSource.str)
            scope.register(NordaDorShareDetailPageParams::class.java.name, pageParams, false)
            scope.register(DslRenderEngine::class.java.name, dslEngine, false)
            scope.register(DotsEnvironment::class.java.name, env, false)
            scope.register(NordaDorPageEnvironment::class.java.name, env, false)

            // 锚点 manager
            scope.register(DotsAnchorManager::class.java.name, anchorManager, false)

            // ChatAgent 消息 context
            scope.register(ChatAgentContext::class.java.name, chatAgentContext, false)
            // Answers QueryAnchorManagerService requests with the same anchor manager that is
            // registered in the scope.
            activityActionDispatcher.registerServiceProvider(
                DotsPageActivityAction.QueryAnchorManagerService::class.java
            ) {
                anchorManager
            }
        }
    }

    /** 页面就绪后的扩展点，当前为空实现 */
    private fun onPageReady() {
    }

    /**
     * The retry action reruns loadFirstPage, which resets the views and replaces the whole message
     * list again.
     */
    private fun registerActions() {
        activityActionDispatcher.registerConsumerFunction(IDotsAction.PageErrorRetryAction::class.java) {
            log.debug("retry")
            loadFirstPage()
        }
    }

    private fun subscribeScrollLoadMore() {
        // Any exception during the RecyclerView lookup becomes null. The method then returns
        // without setting scrollListenerAttached, and nothing schedules another attempt.
        val rv = runCatching { page.contentListElement.getBinding().messageRv }.getOrNull() ?: run {
            log.debugWithTag(TAG, "subscribeScrollLoadMore: rv not ready, skip")
            return
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only upward scrolls (negative dy) can trigger loading, because older messages
                // are added at the top.
                if (dy >= 0) return
                // A request already in flight (isLoading) blocks a second trigger. With first
                // visible position 2 a load starts; at 3 it does not. A non-linear layout manager
                // never triggers.
                if (rootModel.hasMore && !rootModel.isLoading) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val first = lm.findFirstVisibleItemPosition()
                    if (first <= 2) triggerLoadMore()
                }
            }
        })
        scrollListenerAttached = true
    }

    /**
     * The helper is created with FULL page status, the share source string and sessionId; its
     * fourth argument is null.
     */
    private fun attachTrackHelper() {
        val helper = DotsTrackHelper(
            DotsPageStatus.FULL,
            pageParams.shareSource.str,
            pageParams.sessionId,
            null,
        )
        chatAgentContext.attachTrackHelper(helper)

        // PV/PE 事件绑定到页面根 View
        val rootView = page.view
        if (rootView != null) {
            // The PV provider uses the fallback share builder and the PE provider the regular one.
            // Both are keyed by shareId and called only when the tracker asks.
            AutoTracker.bindActivityPVDataProvider(rootView, this, 101880) {
                helper.createShareBuilderFallback(pageParams.shareId)
            }
            AutoTracker.bindActivityPEDataProvider(rootView, this, 101881) {
                helper.createShareBuilder(pageParams.shareId)
            }
        } else {
            log.debugWithTag(TAG, "attachTrackHelper: page.view is null, PV/PE binding skipped")
        }
    }

    override fun createPage(): NordaDorShareDetailViewPage {
        return NordaDorShareDetailViewPage(this, this)
    }

    /**
     * Resets the screen to a blank state before subscribing: content, error layouts and both
     * buttons are hidden, and shareDetailInfo is cleared. A retry therefore starts from the same
     * state as the first load.
     */
    @TryCatchReviewed
    private fun loadFirstPage() {
        log.debugWithTag(TAG, "loadFirstPage shareId=${pageParams.shareId}")
        pageBinding?.contentContainer?.showOrHide(false)
        updateViewVisibility(recordDeleted = false, loadFailed = false)
        setShareButtonVisible(false)
        setImageButtonVisible(false)
        shareDetailInfo = null
        // On success, the link and detail are stored first, then the content and buttons are
        // shown. Last, the converted messages replace the whole list with a Set event. Errors go
        // to onFirstPageFailed.
        rootModel.loadFirstPage().subscribe({
            shareLink = it.link
            shareDetailInfo = it.shareInfo
            pageBinding?.contentContainer?.showOrHide(true)
            setShareButtonVisible(true)
            setImageButtonVisible(true)
            emitSet(com.lorvodex.dots.data.convertor.DotsShareMessageConverter.toMessageList(it.shareInfo.messages))
        }, { err ->
            log.errorWithThrowable(TAG, "loadFirstPage error", err)
            onFirstPageFailed()
        })
    }

    /**
     * Shows the load-failed layout, never the deleted-record one. It empties the list so messages
     * from an earlier successful load do not remain.
     */
    private fun onFirstPageFailed() {
        pageBinding?.contentContainer?.showOrHide(false)
        updateViewVisibility(recordDeleted = false, loadFailed = true)
        setShareButtonVisible(false)
        setImageButtonVisible(false)
        shareDetailInfo = null
        emitSet(emptyList())
    }

    private fun bindImageClickListeners() {
        pageBinding?.closeButton?.setOnClickListener { finish() }
        pageBinding?.shareButton?.setOnClickListener { handleSecondaryShare() }
    }

    /**
     * Returns silently when there is no loaded detail, when imageUrl is blank, or when a share is
     * in progress. The flag is checked after the first two, so those early returns never leave it
     * set.
     */
    private fun handleSecondaryShare() {
        val detailInfo = shareDetailInfo ?: return

        val imageUrl = detailInfo.imageUrl
        if (imageUrl.isBlank()) return

        if (shareInProgress) return
        shareInProgress = true

        try {
            // Releases any earlier manager before the new one is assigned to shareManager, so at
            // most one is kept.
            shareManager?.release()
            val info = buildPageShareInfo(detailInfo)
            DotsShareManager(
                activity = this,
                shareInfo = info,
                selectedMessages = emptyList(),
                sessionId = pageParams.sessionId,
                conversationId = "",
                hostDiScope = page.diScope,
                serverImageUrl = detailInfo.imageUrl,
                serverFileId = detailInfo.fileId
            ).also { shareManager = it }.doShare(object : OnShareCallback {
                // The in-progress flag clears only here, when the share view reports onShareStart.
                // Until then, further taps are ignored.
                override fun onShareStart() {
                    log.debugWithTag(TAG, "secondary share view dismiss")
                    shareInProgress = false
                }

                override fun onShareComplete() {
                    log.debugWithTag(TAG, "secondary share complete")
                }

                override fun onShareLinkReady(shareTypeName: String) {
                    log.debugWithTag(TAG, "secondary share item show, type=$shareTypeName")
                }

                override fun onShareFailed(shareTypeName: String) {
                    log.debugWithTag(TAG, "secondary share item click, type=$shareTypeName")
                }
            })
        } catch (e: Throwable) {
            // Any exception while building or starting the share is logged and shows the
            // share-error toast. The flag is cleared so the button responds again.
            log.debugWithTag(TAG, "handleSecondaryShare failed: ${e.message}")
            XHSToast.show(StringUtils.getString(com.qualenex.diandian.R.string.dots_share_wrong))
            shareInProgress = false
        }
    }

    /**
     * The error container is shown when either flag is true; each child layout follows its own
     * flag. For example, (false, true) shows the container and the load-failed layout and hides
     * the deleted layout.
     */
    private fun updateViewVisibility(recordDeleted: Boolean, loadFailed: Boolean) {
        pageBinding?.errorPageContainer?.showOrHide(recordDeleted || loadFailed)
        pageBinding?.recordDeletedLayout?.showOrHide(recordDeleted)
        pageBinding?.loadFailedLayout?.showOrHide(loadFailed)
    }

    private fun setShareButtonVisible(value: Boolean) {
        // This toggles the jump button; shareButton is handled by setImageButtonVisible.
        pageBinding?.jumpButton?.showOrHide(value)
    }

    private fun setImageButtonVisible(value: Boolean) {
        pageBinding?.shareButton?.showOrHide(value)
    }

    private fun applySystemBarColors() {
        StatusBarUtils.adjustMaterialTheme(this)
        NavigationBarUtil.setNavigationColor(this, SkinResourcesUtils.getSkinColor(com.lorvodex.dots.R.color.reds_Bg0Lighter))
    }

    // ══════════════════════════════════════════════════════════════
    // 私有方法：消息列表（内存态）
    // ══════════════════════════════════════════════════════════════

    private fun removeLoadingMessage(loadingMessage: DotsLoadingMessage) {
        // Finds the row by equality. If the loading row is already gone, nothing is emitted, so a
        // second call has no effect.
        val index = messages.indexOf(loadingMessage)
        if (index >= 0) {
            messages.removeAt(index)
            emit(MessagesChangeEvent.Remove(messages.toList(), index, loadingMessage.id))
        }
    }

    /** 推送增量变更事件（Loading 插入、Loading 移除等） */
    private fun emit(event: MessagesChangeEvent) {
        // Each event is emitted from a new coroutine in lifecycleScope. The event carries a copy
        // of messages, so later changes to the list do not alter an event already sent.
        page.contentListElement.let { msgList ->
            lifecycleScope.launch {
                (msgList.event as NordaDorContentMsgListEvent).messagesChangeFlow.emit(event)
            }
        }
    }

    /** 推送 Set 事件（全量替换） */
    private fun emitSet(list: List<DotsMessage>) {
        // The list is replaced at once, before the coroutine emits, so later inserts compute their
        // indices against the new contents.
        messages.clear()
        messages.addAll(list)
        page.contentListElement.let { msgList ->
            lifecycleScope.launch {
                (msgList.event as NordaDorContentMsgListEvent).messagesChangeFlow.emit(
                    MessagesChangeEvent.Set(messages.toList())
                )
            }
        }
    }

    /**
     * Copies the detail fields into the share model. A blank link falls back to the shareLink
     * stored by the first load.
     */
    private fun buildPageShareInfo(da: com.lorvodex.dots.network.entities.share.DotsShareDetailInfo): DotsPageShareInfo {
        val operateList = da.functionEntries.filterNot { it.type == "generate_note" }.toMutableList()
        return DotsPageShareInfo(
            shareId = da.shareId,
            title = da.title,
            icon = da.icon,
            image = da.imageUrl,
            link = if (da.link.isBlank()) shareLink else da.link,
            pageLink = da.pageLink,
            subTitle = da.subTitle,
            subImage = da.subImage,
            subImageDark = da.subImageDark,
        )
    }

    @TryCatchReviewed
    private fun triggerLoadMore() {
        log.debugWithTag(TAG, "triggerLoadMore cursor=${rootModel.messageList.firstOrNull()?.timestamp}")
        val loadingMessage = DotsLoadingMessage(true)
        // Captured once, so the success path inserts at the same index where the loading row was
        // placed.
        val headerOffset = this.headerOffset
        // With a header at index 0 the loading row goes to index 1; otherwise it goes to index 0.
        messages.add(headerOffset, loadingMessage)
        emit(MessagesChangeEvent.Insert(messages.toList(), headerOffset, loadingMessage))

        // The loading row is removed before older messages are inserted as one block. For example,
        // with a header and 5 messages plus 3 older ones: loading goes to index 1 and is removed,
        // the 3 land at indices 1 to 3, and the earlier messages shift to 4 to 8.
        rootModel.loadMore().subscribe({
            removeLoadingMessage(loadingMessage)
            // Older messages go below the header, in the order rootModel puts them in front.
            val older = com.lorvodex.dots.data.convertor.DotsShareMessageConverter.toMessageList(it.shareInfo.messages)
            if (older.isNotEmpty()) {
                messages.addAll(headerOffset, older)
                // The Append event carries the list copy, the insert offset, the last inserted
                // message and the count.
                emit(MessagesChangeEvent.Append(messages.toList(), headerOffset, older.last(), older.size))
            }
        }, { err ->
            log.errorWithThrowable(TAG, "triggerLoadMore error", err)
            // On error only the loading row is removed. hasMore and isLoading stay as the root
            // model leaves them.
            removeLoadingMessage(loadingMessage)
        })
    }

    /**
     * Runs after the base teardown: releases the current share manager, then the conversation
     * manager, which is built first if nothing used it earlier.
     */
    override fun onDestroy() {
        super.onDestroy()
        shareManager?.release()
        shareManager = null
        shareReplayManager.release()
    }
}
