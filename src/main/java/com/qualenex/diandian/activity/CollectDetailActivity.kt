/*
 * Shows one saved collect item and lets the user toggle its saved state or open the conversation
 * it came from. onCreate wires the views, the recycler and the observers, then asks
 * CollectViewModel for the detail. The detail observer stores chatId, detailData and seqId and
 * calls renderDetailData, which draws Markdown text when showType is 1 or chat messages when it is
 * 2. Expanding swaps the preview for a ChatListFragment and loads history from seqId through
 * ChatViewModel; collapsing removes the fragment and redraws the preview. createdCollectId tracks
 * a collect made on this page, and finish reports changes through CommonBus.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.databinding.ActivityCollectDetailBinding
import com.qualenex.diandian.nordador.network.response.CollectDetailBean
import com.qualenex.diandian.event.CollectDeleteEvent
import com.qualenex.diandian.fragment.ChatListFragment
import com.qualenex.diandian.fragment.ChatListFragmentHost
import com.qualenex.diandian.model.MessageStatus
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.view.CollectToastPopup
import com.qualenex.diandian.view.animate.MessageItemAnimator
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.qualenex.diandian.viewmodel.ChatViewModelFactory
import com.qualenex.diandian.viewmodel.CollectViewModel
import com.qualenex.diandian.viewmodel.HistoryViewModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

/**
 * 收藏详情页。
 */
class CollectDetailActivity : BaseActivity(), ChatListFragmentHost {

    /**
     * Assigned in onCreate before any setup method runs; every view access below depends on that
     * order.
     */
    private lateinit var binding: ActivityCollectDetailBinding
    private lateinit var adapter: ChatAdapter
    private var collectId: String? = null
    /**
     * Id of a collect created from this page by the state button, cleared again when that collect
     * is cancelled; cancelling prefers it over collectId and finish reports it.
     */
    private var createdCollectId: String? = null
    /**
     * Last detail delivered by the observer; renderDetailData reads it, so collapsing can redraw
     * the preview without fetching again.
     */
    private var detailData: CollectDetailBean? = null
    private val collectViewModel: CollectViewModel by viewModels()
    private var chatId: String = ""
    /**
     * Built lazily on first use, which happens in renderDetailData after the observer has set
     * chatId, so it is constructed with the chat id of the first detail that uses it.
     */
    private val historyViewModel: HistoryViewModel by lazy { HistoryViewModel(chatId) }

    /**
     * Read-only chat model with voice on, images and search off and an empty session id; the real
     * chat id arrives later through updateChatId.
     */
    private val chatViewModel: ChatViewModel by viewModels {
        ChatViewModelFactory(
                isVoiceEnabled = true,
                isImageEnabled = false,
                isSearchEnabled = false,
                isReadOnly = true,
                sessionId = ""
        )
    }
    /**
     * The event is posted only when collectId exists and either the observed collected value is
     * false or a collect was created here; a null collected value (detail not yet loaded) does not
     * count as false.
     */
    override fun finish() {
        // As in every method here, when PatchProxy reports the call as handled the method returns
        // without running its body.
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90583)) {
            return
        }
        collectId?.let {
            if (collectViewModel.collected.value == false || createdCollectId != null) {
                CommonBus.post(CollectDeleteEvent(it, createdCollectId))
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
                        savedInstanceState,
                        this,
                        CollectDetailActivity::class.java,
                        90569
                )
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        binding = ActivityCollectDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initStatusBar()
        readIntentExtras()
        setupView()
        setupRecyclerView()
        setupObservers()

        // With no id in the intent nothing is fetched and the page stays unrendered.
        collectId?.let { collectViewModel.getCollectDetail(it) }
    }

    private fun setupObservers() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90572)) {
            return
        }

        collectViewModel.collectDetailLiveData.observe(
                this,
                Observer {
                    if (it != null) {
                        chatId = it.chatId
                        // Keeps chatViewModel on the same chat so loadMoreHistory in
                        // expandFullConversation reads this conversation.
                        chatViewModel.updateChatId(chatId)
                        this.detailData = it
                        // First message whose status is not Delete; null when every message is
                        // deleted or the list is empty, which makes onExpandClick refuse to
                        // expand.
                        seqId =
                                it.messages.find { it.status != MessageStatus.Delete.value }?.seqId
                        renderDetailData()
                    }
                }
        )

        collectViewModel.collected.observe(
                this,
                Observer {
                    // The button icon and label follow the collected value, including changes made
                    // by cancelCollect and createCollect.
                    if (it) {
                        binding.stateIcon.setBackgroundResource(R.drawable.icon_collected_yellow)
                        binding.stateText.text =
                                getString(R.string.profile_collect_cancel_button)
                    } else {
                        binding.stateIcon.setBackgroundResource(R.drawable.icon_collect)
                        binding.stateText.text =
                                getString(R.string.collect_detail_collect_button)
                    }
                }
        )
    }

    private fun initStatusBar() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90570)) {
            return
        }
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg))
    }

    private fun readIntentExtras() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90574)) {
            return
        }
        collectId = intent.getStringExtra(KEY_COLLECT_ID)
    }

    private fun setupView() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90575)) {
            return
        }
        binding.closeImage.setOnClickListener { onBackClick() }
        // Shared by all taps on the state button; a tap less than 500 ms after the last accepted
        // one is ignored, e.g. taps at 1000, 1300 and 1600 ms run, skip and run.
        var lastClickTime = 0L
        binding.stateLayout.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime < 500) {
                return@setOnClickListener
            }

            lastClickTime = now

            if (collectViewModel.collected.value == true) {
                // 优先取消本页新建的收藏，否则取消原收藏
                (createdCollectId ?: collectId)?.let { cancelId ->
                    collectViewModel.cancelCollect(
                            null,
                            cancelId,
                            collectViewModel.collectDetailLiveData.value?.chatId
                    ) {
                        // Only a successful cancel clears createdCollectId, so a later cancel
                        // falls back to collectId.
                        if (it) {
                            createdCollectId = null
                            XHSToast.i("已取消收藏")
                            UBATrackerUtils.collectDetailCollect(false)
                        }
                    }
                }

                return@setOnClickListener
            }

            // Re-collecting needs both the original id and a loaded detail; without them the tap
            // does nothing.
            if (collectId == null) {
                return@setOnClickListener
            }

            val collectDetailBean = collectViewModel.collectDetailLiveData.value
            collectDetailBean ?: return@setOnClickListener

            // msgId holds comma-separated ids, e.g. "a,b,c" gives three ids, and that count is
            // passed to the popup.
            val msgIds = collectDetailBean.msgId.split(",") as MutableList<String>
            collectViewModel.createCollect(
                collectDetailBean.content ?: "",
                msgIds,
                collectDetailBean.chatId
            ) {
                // A null result means creation failed, and the page keeps its previous state.
                if (it == null) {
                    return@createCollect
                }

                createdCollectId = it.collectId
                UBATrackerUtils.collectDetailCollect(true)
                // The popup callback finishes the activity, so finish then posts an event carrying
                // createdCollectId.
                CollectToastPopup.showToast(this, msgIds.size) { finish() }
            }

        }
        binding.expandAllLayout.setOnClickListener { onExpandClick() }
        binding.collapseLayout.setOnClickListener { onCollapseClick() }
    }

    /**
     * ChatListFragmentHost answer for this page: not visible to the user unless PatchProxy
     * supplies a result; the loading, refreshing and empty-view answers below follow the same
     * pattern.
     */
    override fun isVisibleToUser(): Boolean {
        val patchProxyResult =
                PatchProxy.proxy0Para(this, CollectDetailActivity::class.java, 90580)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return false
    }

    override fun isLoadingMore(): Boolean {
        val patchProxyResult =
                PatchProxy.proxy0Para(this, CollectDetailActivity::class.java, 90579)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return false
    }

    override fun isRefreshing(): Boolean = false

    override fun getEmptyView(): View? {
        val patchProxyResult =
                PatchProxy.proxy0Para(this, CollectDetailActivity::class.java, 90578)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View?
        }
        return null
    }

    /**
     * Starting point for full-conversation history, set by the detail observer.
     */
    private var seqId: Int? = null

    private fun setupRecyclerView() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90582)) {
            return
        }
        adapter = ChatAdapter()
        // Report clicks from chat items open the report page for that url and message id.
        adapter.reportClick = { url, msgId ->
                XHSLog.r(TAG, "onReportCardViewReport: url=$url msgId=$msgId")
            ChatUtils.openReportPage(this, url, msgId)
        }
        binding.chatRecyclerView.adapter = adapter
        binding.chatRecyclerView.layoutManager = LinearLayoutManager(this)

        val animator = MessageItemAnimator()
        // The completion listener does nothing for this page.
        animator.listener = (
                object : MessageItemAnimator.OnMessageAnimationCompleteListener {
                    override fun onComplete() {
                        // 历史消息无需额外处理
                    }
                }
        )
        binding.chatRecyclerView.itemAnimator = animator
    }

    private fun onBackClick() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90586)) {
            return
        }
        finish()
    }

    private fun onExpandClick() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90587)) {
            return
        }
        // Expanding needs a surviving message to anchor the history load.
        if (seqId == null) {
            XHSToast.i("原内容已被删除，无法展开")
            return
        }
        expandFullConversation()
        UBATrackerUtils.collectDetailExpand(true)
    }

    private fun onCollapseClick() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90588)) {
            return
        }
        collapseFullConversation()
        UBATrackerUtils.collectDetailExpand(false)
    }

    private fun expandFullConversation() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90576)) {
            return
        }

        // Reads chatId from the current detail instead of the field, and stops when the detail is
        // missing or has an empty chat id.
        val detail = collectViewModel.collectDetailLiveData.value
        val chatId = detail?.chatId

        if (chatId.isNullOrEmpty()) {
            XHSLog.z(TAG, "expandFullConversation: chatId is null or empty")
            return
        }

        XHSLog.r(TAG, "expandFullConversation: chatId=$chatId")

        // 隐藏预览内容
        binding.scrollView.hide()
        binding.stateLayout.hide()
        binding.collapseLayout.show()
        // 显示对话内容
        binding.chatListContainer.show()

        // 替换为ChatListFragment
        val fragment = ChatListFragment()
        // replace rather than add, so expanding again does not stack fragments in the container.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentChatListContainer, fragment)
                .commit()
        // History is loaded starting at the first non-deleted message of the collect.
        seqId?.let { chatViewModel.loadMoreHistory(it) }
    }

    private fun collapseFullConversation() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90577)) {
            return
        }

        XHSLog.r(TAG, "collapseFullConversation")

        // 隐藏对话内容
        binding.chatListContainer.hide()

        // 移除Fragment
        val existingFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentChatListContainer)
        // Removes the fragment only if one is present, so collapsing twice does nothing extra.
        existingFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }

        // 显示预览内容
        binding.scrollView.show()
        binding.stateLayout.show()
        binding.collapseLayout.hide()

        // 恢复预览内容
        renderDetailData()
    }

    private fun renderDetailData() {
        if (PatchProxy.proxyVoid0Para(this, CollectDetailActivity::class.java, 90573)) {
            return
        }
        XHSLog.r(TAG, "handleDetailData detailData=$detailData")
        // Nothing is drawn until the observer has stored a detail.
        val detail = detailData ?: return

        val showType = detail.showType
        if (showType == 1) {
            // type=1 文本渲染（Markdown）
            binding.showContentLayout.show()
            binding.chatRecyclerView.hide()

            binding.contentCard.show()
            val content = detail.content
            // A null content leaves the card empty, and this branch shows the expand button only
            // when content exists.
            if (content != null) {
                val spanned: android.text.Spanned
                // Each cite tag becomes a plain-text token before rendering so its position can be
                // found in the rendered text and replaced by a badge image.
                if (content.contains("<cite/>")) {
                    // 检测到<cite/>，替换为带角标的样式
                    val textWithToken = content.replace("<cite/>", "{{CITE_BADGE}}")
                    val markwon = with(ChatParseUtils) { textWithToken.renderMarkdown() }
                    val sb = android.text.SpannableStringBuilder(markwon)
                    spanned = appendCiteBadges(sb, "{{CITE_BADGE}}")
                } else {
                    // 正常渲染Markdown
                    spanned = with(ChatParseUtils) { content.renderMarkdown() }
                }
                MarkdownConfig.markwon.setParsedMarkdown(binding.contentText, spanned)
                binding.expandAllLayout.show()
            }
        } else if (showType == 2) {
            binding.showContentLayout.hide()
            binding.chatRecyclerView.show()
            // type=2 聊天消息渲染：HistoryBean -> parseHistory -> List<Any> -> submitList
            val history = historyViewModel.parseHistory(
                HistoryBean(
                    false,
                    detail.messages
                ),
                null,
                false,
                true
            )

            // Long press is turned off for the parsed items, and the list that gets submitted is
            // the copy returned after product selection is reset.
            ChatUtils.disableLongPress(history)
            val cleaned = ChatUtils.resetProductSelection(history)
            // Posting defers the submit until the recycler's message queue runs, after the
            // visibility changes above.
            binding.chatRecyclerView.post { submitChatList(cleaned) }
        }
    }

    private fun appendCiteBadges(
        builder: android.text.SpannableStringBuilder,
        token: String
    ): android.text.SpannableStringBuilder {
        val patchProxyResult =
                PatchProxy.proxy2Para(
                        builder,
                        token,
                        this,
                        CollectDetailActivity::class.java,
                        90581
                )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as android.text.SpannableStringBuilder
        }

        // Every match is found before any replacement, because each replacement shortens the text
        // and shifts later offsets.
        val fullText = builder.toString()
        val indices = mutableListOf<Int>()
        var idx = fullText.indexOf(token, 0)
        while (idx >= 0) {
            indices.add(idx)
            // The search restarts after the end of the previous match, so matches never overlap.
            idx = fullText.indexOf(token, idx + token.length)
        }

        // Replacing from the last match backwards keeps earlier indices valid:
        // "A{{CITE_BADGE}}B{{CITE_BADGE}}" has matches at 1 and 16; 16 is replaced first, then 1,
        // giving four characters with badges at positions 1 and 3.
        for (i in indices.asReversed()) {
            // One object-replacement character per token, so each span covers exactly one
            // character.
            builder.replace(i, i + token.length, "\uFFFC")
            val badge = androidx.core.content.ContextCompat.getDrawable(
                this,
                R.drawable.diandian_right_top_arrow
            )
            // The badge is a 14 dp square, measured with the system display metrics rather than
            // this activity's resources.
            badge?.setBounds(
                0,
                0,
                android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    android.content.res.Resources.getSystem().displayMetrics
                ).toInt(),
                android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    android.content.res.Resources.getSystem().displayMetrics
                ).toInt()
            )
            // If the drawable cannot be loaded, the placeholder character stays in the text
            // without a badge.
            if (badge != null) {
                builder.setSpan(
                    com.qualenex.diandian.viewholder.textspan.CenteredImageSpan(
                        this,
                        badge
                    ),
                    i,
                    i + 1,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    /**
     * The expand button is shown only once a chat list has been submitted.
     */
    private fun submitChatList(items: List<Any>) {
        adapter.submitList(
                binding.chatRecyclerView,
                items
        )
        binding.expandAllLayout.show()
    }

    companion object {
        private const val TAG = "dian-CollectDetailActivity"
        /**
         * Intent extra that readIntentExtras reads the collect id from.
         */
        private const val KEY_COLLECT_ID = "collect_id"
    }
}
