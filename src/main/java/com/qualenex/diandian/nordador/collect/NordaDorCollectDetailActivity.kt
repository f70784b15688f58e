/*
 * Shows one saved item: it reads "collect_id" from the intent, asks the view model to load it, and
 * draws the result either as markdown text with inline badge images or as a message list pushed
 * into the page's list element. A bottom-left state button cancels or re-creates the save through
 * the view model and keeps any replacement id the server returns, and finish() posts
 * CollectDeleteEvent when the saved state changed. Expand and collapse switch the page into and
 * out of a full-conversation mode anchored on the session id and a message id. The conversation
 * manager, anchor manager and shared environment are created lazily and registered into the page's
 * DI scope in initPresenter.
 */
package com.qualenex.diandian.nordador.collect

import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityNordaDorCollectDetailBinding
import com.qualenex.diandian.nordador.network.response.CollectDetailBean
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.event.CollectDeleteEvent
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.view.CollectToastPopup
import com.qualenex.diandian.viewholder.textspan.CenteredImageSpan
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.share.NordaDorShareEnvironment
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.data.convertor.DotsShareMessageConverter
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.manager.DotsExecutorFactory
import com.lorvodex.dots.manager.addDotsDataServices
import com.lorvodex.dots.manager.addDotsRebekaDataServices
import com.lorvodex.dots.manager.attachTrackHelper
import com.lorvodex.dots.manager.registerDotsConsumerServices
import com.lorvodex.dots.manager.registerDotsRebekaServices
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.DotsTrackHelper
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.launch

/**
 * NordaDor 收藏详情页 Activity
 *
 * showType=1（无 Agent 消息）：直接渲染 QA 的 Markdown 内容。
 * showType=2 或有 Agent 消息：渲染 Agent 消息列表，底部附带展开全文按钮；
 *   展开全文后切换到全屏对话页面。
 *
 * Intent extras:
 *  - "collect_id": String  - 收藏记录 ID
 */
internal class NordaDorCollectDetailActivity :
    AbsComponentViewPageActivity<NordaDorCollectDetailPage>() {

    /**
     * Read from the intent in onCreate; when null, no detail is loaded and finish() posts no
     * event.
     */
    private var collectId: String? = null

    /** 收藏按钮重新收藏后服务端返回的新 collectId（取消后置为 null） */
    private var newCollectId: String? = null

    /**
     * Its collectDetailFlow and collectedFlow are read synchronously through .value in click
     * handlers and finish(), so they reflect the latest emitted state.
     */
    private val viewModel: NordaDorCollectDetailViewModel by viewModels()

    override fun createPage(): NordaDorCollectDetailPage =
        NordaDorCollectDetailPage(this, this)

    /**
     * Binds to the page's root view with !!, so it throws if the page has no view; first touched
     * in setupView after super.onCreate.
     */
    private val bindingLazy by lazy { ActivityNordaDorCollectDetailBinding.bind(page.view!!) }
    val binding: ActivityNordaDorCollectDetailBinding get() = bindingLazy

    /**
     * Built on first access, which setupTrackHelper triggers in onCreate; the Rebeka and consumer
     * services are registered on its context right after build, and onDestroy releases it.
     */
    private val conversationManagerLazy by lazy {
        ChatAgentConversationManager
            .Builder(DotsBusinessType, "collect_detail")
            .setExecutorFactory(DotsExecutorFactory)
            .addDotsDataServices()
            .addDotsRebekaDataServices()
            .build().also { mgr ->
                mgr.context.registerDotsRebekaServices(this@NordaDorCollectDetailActivity)
                mgr.context.registerDotsConsumerServices()
            }
    }
    val conversationManager: ChatAgentConversationManager get() = conversationManagerLazy
    val chatAgentContext get() = conversationManager.context

    /**
     * Wraps the activity's action dispatcher and is registered into the DI scope in initPresenter.
     */
    private val anchorManagerLazy by lazy { DotsAnchorManager(activityActionDispatcher) }
    val anchorManager get() = anchorManagerLazy

    /**
     * One instance backs both the DotsEnvironment and NordaDorPageEnvironment registrations below.
     */
    private val collectDetailEnvLazy by lazy { NordaDorShareEnvironment() }
    val collectDetailEnv get() = collectDetailEnvLazy

    // ─── 生命周期 ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // Steps run in this order because readIntentExtras must set collectId before the load
        // request, and the click handlers and collectors must exist before data arrives.
        super.onCreate(savedInstanceState)
        setupTrackHelper()
        applyStatusBarColor()
        readIntentExtras()
        setupView()
        observeViewModel()
        collectId?.let { id -> viewModel.loadCollectDetail(id) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the lazily built manager.
        conversationManager.release()
    }

    private fun setupTrackHelper() {
        val trackHelper = DotsTrackHelper(
            DotsPageStatus.FULL,
            "collect_detail",
            "collect_detail",
            null
        )
        // Touching chatAgentContext here forces the conversation manager to be built during
        // onCreate.
        chatAgentContext.attachTrackHelper(trackHelper)
    }

    private fun applyStatusBarColor() {
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg))
    }

    private fun readIntentExtras() {
        collectId = intent.getStringExtra("collect_id")
    }

    override fun finish() {
        // Example: after a cancel, collectedFlow is false, so the event is (id, null); after a
        // re-save, newCollectId "n" gives (id, "n"); if nothing changed, no event is posted.
        val id = collectId
        // 已取消收藏或重新收藏过时，通知列表更新
        if (id != null && (!viewModel.collectedFlow.value || newCollectId != null)) {
            CommonBus.post(CollectDeleteEvent(id, newCollectId))
        }
        super.finish()
    }

    // ─── 初始化 Presenter ────────────────────────────────────────────────────

    override fun initPresenter() {
        page.diScope.apply {
            // Registered by string key, cast to Any.
            register("search_agent_element_page_action_dispatcher", activityActionDispatcher as Any)

            // 按类型注入，禁止使用匿名内部类
            val agentContext = chatAgentContext
            val agentContextName = ChatAgentContext::class.java.name
            // The checks only act in debug builds; qualifiedName is null only for anonymous or
            // local classes, and error() then throws IllegalStateException.
            if (TerpsiConfig.isDebug() && ChatAgentContext::class.qualifiedName == null) {
                if (TerpsiConfig.isDebug()) {
                    error("类型注入时，禁止使用匿名内部类")
                }
                TerpsiLogger.error("Terpsi", "errorIfDebug 类型注入时，禁止使用匿名内部类")
            }
            // Registered under the class name of ChatAgentContext, so lookups by that type receive
            // this context.
            register(agentContextName, agentContext, false)

            // The same collectDetailEnv instance is registered under both DotsEnvironment and
            // NordaDorPageEnvironment, so lookups by either type share one object.
            val dotsEnvironment = collectDetailEnv
            val dotsEnvironmentName = DotsEnvironment::class.java.name
            if (TerpsiConfig.isDebug() && DotsEnvironment::class.qualifiedName == null) {
                if (TerpsiConfig.isDebug()) {
                    error("类型注入时，禁止使用匿名内部类")
                }
                TerpsiLogger.error("Terpsi", "errorIfDebug 类型注入时，禁止使用匿名内部类")
            }
            register(dotsEnvironmentName, dotsEnvironment, false)

            val pageEnvironment = collectDetailEnv
            val pageEnvironmentName = NordaDorPageEnvironment::class.java.name
            if (TerpsiConfig.isDebug() && NordaDorPageEnvironment::class.qualifiedName == null) {
                if (TerpsiConfig.isDebug()) {
                    error("类型注入时，禁止使用匿名内部类")
                }
                TerpsiLogger.error("Terpsi", "errorIfDebug 类型注入时，禁止使用匿名内部类")
            }
            register(pageEnvironmentName, pageEnvironment, false)

            // Registered the same way under DotsAnchorManager's class name.
            val anchor = anchorManager
            val anchorManagerName = DotsAnchorManager::class.java.name
            if (TerpsiConfig.isDebug() && DotsAnchorManager::class.qualifiedName == null) {
                if (TerpsiConfig.isDebug()) {
                    error("类型注入时，禁止使用匿名内部类")
                }
                TerpsiLogger.error("Terpsi", "errorIfDebug 类型注入时，禁止使用匿名内部类")
            }
            register(anchorManagerName, anchor, false)
        }
    }

    /**
     * Left empty; the listeners are attached in setupView instead.
     */
    override fun initViews() {}

    // ─── 视图初始化 ──────────────────────────────────────────────────────────

    private fun setupView() {
        // 返回按钮
        binding.closeButton.setOnClickListener { finish() }

        // 状态按钮（收藏 / 取消收藏），500ms 内不重复响应
        var lastClickTime = 0L
        // lastClickTime is a local captured by the listener, so the debounce applies to this
        // button only. Example: clicks at 1000 and 1300 ms leave the second ignored, while a click
        // at 1600 ms is handled.
        binding.stateLayout.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime < 500L) return@setOnClickListener
            lastClickTime = now
            val collected = viewModel.collectedFlow.value
            if (collected) {
                // 取消收藏
                val detail = viewModel.collectDetailFlow.value
                // Prefers the id from a re-save, since that is the current record; if both ids are
                // null, the click does nothing.
                val idToCancel = newCollectId ?: collectId ?: return@setOnClickListener
                viewModel.cancelCollect(idToCancel, chatId = detail?.chatId, content = detail?.content) { success ->
                    if (success) {
                        // Clearing the id means the next cancel targets collectId again.
                        newCollectId = null
                        XHSToast.showText("已取消收藏")
                    }
                }
            } else {
                // 重新收藏
                val detail = viewModel.collectDetailFlow.value ?: return@setOnClickListener
                // Uses the non-empty msgIds from agentMessages; if none exist, it splits
                // detail.msgId on commas, so "a,,b" gives [a, b].
                val msgIds: List<String> = detail.agentMessages
                    ?.mapNotNull { it.msgId.takeIf { id -> id.isNotEmpty() } }
                    ?.takeIf { it.isNotEmpty() }
                    ?.toList()
                    ?: detail.msgId.split(",").filter { it.isNotEmpty() }.toList()
                viewModel.createCollect(
                    content = detail.content ?: "",
                    msgIdList = msgIds,
                    chatId = detail.chatId
                ) { resp ->
                    if (resp != null) {
                        // Stores the server's new id; the toast's "go to see" action calls
                        // finish(), which then posts the update event.
                        newCollectId = resp.collectId
                        CollectToastPopup.showToast(
                            activity = this,
                            onGoToSeeClick = {
                                finish()
                            }
                        )
                    }
                }
            }
        }

        // 展开全文（收起状态）
        binding.expandAllLayout.setOnClickListener { expandFullConversation() }
        // 展开全文（消息列表底部）
        binding.expandAllMsgLayout.setOnClickListener { expandFullConversation() }
        // 收起返回按钮
        binding.collapseLayout.setOnClickListener { collapseFullConversation() }
    }

    /** 根据收藏状态更新左下角状态按钮 */
    private fun applyCollectState(collected: Boolean) {
        // Swaps both the icon and the label so the button shows the action that is currently
        // available.
        if (collected) {
            binding.stateIcon.setBackgroundResource(R.drawable.icon_collected_yellow)
            binding.stateText.text = getString(R.string.profile_collect_cancel_button)
        } else {
            binding.stateIcon.setBackgroundResource(R.drawable.icon_collect)
            binding.stateText.text = getString(R.string.collect_detail_collect_button)
        }
    }

    // ─── ViewModel 观察 ──────────────────────────────────────────────────────

    private fun observeViewModel() {
        // Two separate coroutines let each flow collect on its own; repeatOnLifecycle stops
        // collecting below STARTED and starts again when the activity returns.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.collectDetailFlow.collect { detail ->
                    detail ?: return@collect
                    renderCollectDetail(detail)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.collectedFlow.collect { collected ->
                    applyCollectState(collected)
                }
            }
        }
    }

    private fun renderCollectDetail(detail: CollectDetailBean) {
        // Agent messages take precedence over showType, so an item with showType 1 that has agent
        // messages still renders as a list; any unknown showType is logged and also falls back to
        // the list.
        when {
            // 优先用 agentMessages 判断是否为 Agent 收藏
            !detail.agentMessages.isNullOrEmpty() -> renderMessageList(detail)
            detail.showType == 1 -> renderCiteContent(detail)
            detail.showType == 2 -> renderMessageList(detail)
            else -> {
                log.w("DotsCollectDetail", "unknown showType=${detail.showType}")
                renderMessageList(detail)
            }
        }
    }

    // ─── showType=1：QA 引用内容 ─────────────────────────────────────────────

    private fun renderCiteContent(detail: CollectDetailBean) {
        // Shows the scrolling markdown view and hides the list, leaving only the top expand button
        // visible.
        binding.scrollView.show()
        binding.showContentLayout.show()
        binding.msgListContainer.hide()
        binding.expandAllLayout.show()
        binding.expandAllMsgLayout.hide()

        // With null content the views are switched but no text is set.
        val rawContent = detail.content ?: return
        // The tag is swapped for a plain-text marker before markdown rendering so that it survives
        // as literal characters. Example: "A<cite/>B" renders with the marker in place, and the
        // marker is then replaced by a badge.
        val spanned = if (rawContent.contains("<cite/>")) {
            val replaced = rawContent.replace("<cite/>", "{{CITE_BADGE}}")
            insertCiteBadges(SpannableStringBuilder(with(ChatParseUtils) { replaced.renderMarkdown() }), "{{CITE_BADGE}}")
        } else {
            with(ChatParseUtils) { rawContent.renderMarkdown() }
        }
        MarkdownConfig.markwon.setParsedMarkdown(binding.content, spanned)
    }

    internal companion object

    /**
     * 将标记文本替换为 CenteredImageSpan 引用角标。
     * 多处标记时，从后往前替换，避免索引偏移。
     */
    private fun insertCiteBadges(builder: SpannableStringBuilder, marker: String): SpannableStringBuilder {
        // Positions are collected from a string snapshot first; each search resumes after the
        // previous marker, so matches never overlap.
        val content = builder.toString()
        val positions = mutableListOf<Int>()
        var searchFrom = 0
        while (true) {
            val idx = content.indexOf(marker, searchFrom)
            if (idx < 0) break
            positions.add(idx)
            searchFrom = idx + marker.length
        }
        // 从后往前替换，避免索引偏移影响后续标记
        for (pos in positions.asReversed()) {
            // Each marker shrinks to one object-replacement character, so with a 14-character
            // marker the text after it moves back by 13; working backwards keeps earlier positions
            // valid.
            builder.replace(pos, pos + marker.length, "\uFFFC")
            // The drawable is loaded for each badge and sized 14dp square using the system display
            // metrics; if it fails to load, the bare replacement character stays in the text.
            val drawable = ContextCompat.getDrawable(this, R.drawable.diandian_right_top_arrow)?.also {
                val size = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
                ).toInt()
                it.setBounds(0, 0, size, size)
            }
            if (drawable != null) {
                builder.setSpan(
                    CenteredImageSpan(this, drawable),
                    pos, pos + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    // ─── showType=2：Agent 消息列表（CollectListElement） ───────────────────

    /**
     * 在消息列表底部追加"展开全文"按钮：
     * 将按钮从容器中移出，直接 bindFooter 到列表。
     */
    private fun showExpandAllButton() {
        // A view can have only one parent, so the button is detached from the layout container
        // before being handed to the list as a footer 132dp tall.
        val container = binding.expandAllMsgLayout
        if (container.parent === binding.msgListContainer) {
            binding.msgListContainer.removeView(container)
        }
        container.show()
        page.collectListElement.bindFooter(
            container,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132f, Resources.getSystem().displayMetrics).toInt()
        )
    }

    /**
     * 将 CollectDetailBean 中的 Agent 消息列表转换为对话消息，
     * 通过 CollectListElement 的 emit 推送到 RecyclerView 展示。
     *
     * 优先使用 [DotsShareMessageConverter] 转换，
     * agentMessages 为空时降级用 [HistoryMessageConverter]。
     */
    private fun renderMessageList(detail: CollectDetailBean) {
        // Hides the markdown view and the top expand button; the footer button takes over
        // expanding.
        binding.scrollView.hide()
        binding.showContentLayout.hide()
        binding.msgListContainer.show()
        binding.expandAllLayout.hide()

        showExpandAllButton()

        // 优先用 DotsShareMessageConverter 转换
        // agentMessages 为空时才降级用 HistoryMessageConverter
        val messages: List<DotsMessage> = when {
            // The same agentMessages check as renderCollectDetail picks the converter; otherwise
            // the history messages are converted with a null second argument.
            !detail.agentMessages.isNullOrEmpty() ->
                DotsShareMessageConverter.toMessageList(detail.agentMessages)
            else ->
                HistoryMessageConverter.convertMessages(detail.messages, null)
        }

        log.d("DotsCollectDetail", "renderMessageList: converted ${messages.size} messages")

        // 通过 CollectListElement 的 emit 将消息推送到 RecyclerView
        val listElement = page.collectListElement
        // emit is a suspend call, hence the coroutine; Set replaces the list's whole contents
        // instead of appending.
        lifecycleScope.launch {
            listElement.event.messagesChangeFlow.emit(
                MessagesChangeEvent.Set(messages)
            )
        }
    }

    // ─── 展开/收起全文 ───────────────────────────────────────────────────────

    /**
     * 展开全文：切换到全屏对话页面，
     * 以 sessionId 和第一条有效 msgId 作为定位锚点。
     */
    private fun expandFullConversation() {
        // Nothing happens until a detail is loaded or when its sessionId is empty.
        val detail = viewModel.collectDetailFlow.value ?: return
        val sessionId = detail.sessionId
        if (sessionId.isEmpty()) {
            log.w("DotsCollectDetail", "expandFullConversation: sessionId is empty")
            return
        }
        // 从 agentMessages 取第一条有 msgId 的消息作为定位锚点
        val anchorMsgId = detail.agentMessages?.firstOrNull { it.msgId.isNotEmpty() }?.msgId
            ?: detail.msgId.split(",").firstOrNull { it.isNotEmpty() }
        log.i("DotsCollectDetail", "expandFullConversation: sessionId=$sessionId, anchorMsgId=$anchorMsgId")

        // 隐藏内容区，显示消息容器
        binding.scrollView.hide()
        binding.msgListContainer.show()
        // 状态按钮换成收起按钮
        binding.stateLayout.hide()
        binding.collapseLayout.show()

        page.openExpanded(sessionId, anchorMsgId)
    }

    /**
     * 收起全文：退出全文模式，重新渲染收藏内容。
     */
    private fun collapseFullConversation() {
        // Restores the state button, and re-rendering resets every content view to match the
        // stored detail.
        log.i("DotsCollectDetail", "collapseFullConversation")

        // 交给 page 退出全文模式
        page.exitExpandedMode()

        binding.stateLayout.show()
        binding.collapseLayout.hide()

        // 重新渲染收藏内容
        val detail = viewModel.collectDetailFlow.value
        if (detail != null) {
            renderCollectDetail(detail)
        }
    }
}
