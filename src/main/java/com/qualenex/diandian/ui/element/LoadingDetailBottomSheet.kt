/*
 * Shows a full-screen bottom sheet that lists thinking steps by round, fed from one of two
 * sources. The live source is the last LoadingData in the shared chat message list. The history
 * source is the complete rounds from LoadingDetailViewModel, requested only when both chatId and
 * generateId arguments are non-empty. onViewCreated sets up the dialog, title and list, starts
 * both collectors, then requests the detail. Live data goes through updateUI, which uses
 * submittedRounds to decide which round stays streaming; history goes through updateUIFromHistory,
 * which completes every round. Both write to the same adapter, and onDestroyView reports how long
 * the view was open.
 */
package com.qualenex.diandian.ui.element

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.getChatViewModel
import com.qualenex.diandian.adapter.LoadingDetailAdapter
import com.qualenex.diandian.bean.LoadingDetailRound
import com.qualenex.diandian.databinding.BottomSheetLoadingDetailBinding
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.qualenex.diandian.viewmodel.LoadingDetailViewModel
import com.qualenex.loading.LoadingBlueLink
import com.qualenex.loading.LoadingData
import com.qualenex.loading.LoadingSource
import com.qualenex.loading.LoadingSourceCoverInfo
import com.qualenex.loading.LoadingStepData
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 思考模式 BottomSheet 组件
 * 从底部向上展开，全屏显示，背景变暗，点击背景可关闭
 */
class LoadingDetailBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val TAG = "dian-LoadingDetailBottomSheet"
        // arg_chat_id / arg_generate_id：两者都非空时用于请求完整详情
        // arg_entry_type：触点来源，用于 UBA 埋点
        private const val ARG_CHAT_ID = "arg_chat_id"
        private const val ARG_GENERATE_ID = "arg_generate_id"
        private const val ARG_ENTRY_TYPE = "arg_entry_type"

        /**
         * 创建实例
         *
         * @param chatId 无值时传空字符串
         * @param generateId 无值时传空字符串
         * @param entryType 触点来源，用于 UBA 埋点
         */
        fun newInstance(chatId: String = "", generateId: String = "", entryType: String = ""): LoadingDetailBottomSheet {
            // The three strings go into arguments, so they are still there when the fragment is
            // re-created; an empty string means absent, and either ID being empty selects live
            // mode.
            return LoadingDetailBottomSheet().apply {
                arguments = Bundle().also {
                    it.putString(ARG_CHAT_ID, chatId)
                    it.putString(ARG_GENERATE_ID, generateId)
                    it.putString(ARG_ENTRY_TYPE, entryType)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so async callbacks check _binding first.
     */
    private var _binding: BottomSheetLoadingDetailBinding? = null
    private val binding get() = _binding!!

    // UBA 埋点：面板打开时间戳，用于计算停留时长
    private var openTimestamp: Long = 0L

    // 共享的 ChatViewModel
    private val chatViewModel: ChatViewModel by lazy { getChatViewModel() }

    // 思考模式详情数据源：chatId 与 generateId 都非空时拉取完整 rounds
    private val loadingDetailViewModel: LoadingDetailViewModel by viewModels()

    /**
     * Starts true; a finger drag clears it and reaching the bottom sets it again. Only live
     * updates in updateUI read it.
     */
    private var isAutoScrollToBottom = true
    /**
     * Held by the fragment rather than the view, so its step list and completed rounds carry over
     * if the view is re-created.
     */
    private val detailAdapter = LoadingDetailAdapter()

    // 记录已提交过的 round 集合，用于区分首次打开和流式新增的轮次
    private val submittedRounds = mutableSetOf<Int>()

    /**
     * 仅在 chatId 与 generateId 同时非空时请求完整详情；
     * 任一为空（实时 Loading 场景）跳过
     */
    private fun fetchDetail() {
        val chatId = arguments?.getString(ARG_CHAT_ID).orEmpty()
        val generateId = arguments?.getString(ARG_GENERATE_ID).orEmpty()
        if (chatId.isNotEmpty() && generateId.isNotEmpty()) {
            XHSLog.infoAppLog(TAG, "fetchDetail: chatId=$chatId, generateId=$generateId")
            // No value is returned here; the outcome arrives through getState(), which observeData
            // collects.
            loadingDetailViewModel.fetchLoadingDetail(chatId, generateId)
        } else {
            XHSLog.warnAppLog(TAG, "fetchDetail: chatId 或 generateId 为空，跳过接口请求（实时 Loading 场景）")
        }
    }

    /**
     * 监听 chatViewModel 消息列表中的 LoadingData，以及 loadingDetailViewModel 的详情状态
     */
    private fun observeData() {
        val chatId = arguments?.getString(ARG_CHAT_ID).orEmpty()
        val generateId = arguments?.getString(ARG_GENERATE_ID).orEmpty()
        // In history mode this suppresses the message-list empty state, so a missing LoadingData
        // cannot blank the panel; the detail result decides instead.
        val canFetchLoadingDetail = chatId.isNotEmpty() && generateId.isNotEmpty()

        // 监听 chatViewModel 消息列表：取最新的 LoadingData 渲染
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chatViewModel.messageListState.collect { messages ->
                    // 防止 Fragment 在协程取消前已销毁，导致 binding 为 null
                    if (_binding == null) return@collect
                    // Only the newest entry counts: for [text, LoadingData A, text, LoadingData B]
                    // the panel renders B.
                    val loadingData = messages.filterIsInstance<LoadingData>().lastOrNull()

                    // This branch runs in history mode too, so live data and history rounds can
                    // both submit to the same adapter. A LoadingData whose detail is null changes
                    // nothing.
                    if (loadingData != null && loadingData.detail != null) {
                        showEmptyState(false)
                        updateUI(loadingData)
                    } else if (!canFetchLoadingDetail && loadingData == null && detailAdapter.itemCount == 0) {
                        // 仅实时 Loading 场景：无 LoadingData 且列表为空时显示空状态
                        detailAdapter.setShowFooter(false)
                        showEmptyState(true)
                        XHSLog.warnAppLog(TAG, "observeData: 未找到 LoadingData，显示空状态")
                    }
                }
            }
        }

        // 监听完整思考模式详情数据源（LoadingDetailViewModel）
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingDetailViewModel.getState().collectLatest { state ->
                    if (_binding == null) return@collectLatest
                    when (state) {
                        is LoadingDetailViewModel.State.Success -> {
                            val rounds = state.data.rounds
                            XHSLog.infoAppLog(TAG, "observeData: loadingDetail Success, rounds=${rounds?.size}")
                            // A null or empty rounds list shows the same empty state as Error.
                            if (rounds.isNullOrEmpty()) {
                                showEmptyState(true)
                            } else {
                                showEmptyState(false)
                                updateUIFromHistory(rounds)
                            }
                        }
                        is LoadingDetailViewModel.State.Error -> {
                            XHSLog.errorAppLog(TAG, "observeData: loadingDetail Error, msg=${state.message}")
                            showEmptyState(true)
                        }
                        else -> {
                            // 其他状态：保持当前显示
                        }
                    }
                }
            }
        }
    }

    /**
     * 配置 Bottom Sheet 行为
     */
    private fun setupBottomSheetBehavior() {
        // Runs only when the dialog is shown, after the view sits inside design_bottom_sheet. The
        // isAdded check covers a show that arrives after the fragment detached.
        dialog?.setOnShowListener { dialogInterface ->
            if (isAdded && context != null) {
                val bottomSheetDialog = dialogInterface as? BottomSheetDialog
                val bottomSheet = bottomSheetDialog?.findViewById<View>(R.id.design_bottom_sheet)
                bottomSheet?.let { sheet ->
                    val behavior = BottomSheetBehavior.from(sheet)
                    
                    // 设置高度为全屏
                    val layoutParams = sheet.layoutParams
                    // With MATCH_PARENT height, STATE_EXPANDED and skipCollapsed, the sheet opens
                    // fully and a downward drag hides it rather than stopping at a peek height.
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    sheet.layoutParams = layoutParams
                    
                    // 设置背景为透明，让容器背景透出
                    sheet.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    
                    // 配置行为
                    behavior.isFitToContents = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.skipCollapsed = true
                    behavior.isDraggable = true
                    behavior.isHideable = true
                }
            } else {
                XHSLog.warnAppLog(TAG, "setupBottomSheetBehavior: Fragment not attached, skip setup")
            }
        }
        // 点击外部可关闭，背景变暗
        dialog?.setCanceledOnTouchOutside(true)
        // 设置背景变暗效果
        dialog?.window?.setDimAmount(0.4f)
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        val list = binding.contentList
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = detailAdapter
        // With no item animator, the frequent streaming resubmissions redraw rows without
        // animating each change.
        list.itemAnimator = null
        list.clipChildren = false
        list.clipToPadding = false

        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false only at the bottom edge, which turns auto-scroll
                // back on.
                if (!list.canScrollVertically(1)) {
                    isAutoScrollToBottom = true
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a user drag reports SCROLL_STATE_DRAGGING; the scrollToPosition calls do
                // not, so auto-scroll does not switch itself off.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isAutoScrollToBottom = false
                }
            }
        })
    }

    /**
     * 初始化 UI
     */
    private fun setupUI() {
        // History mode keeps this title; updateUI replaces it on every live emission.
        binding.titleText.text = "已完成思考"
        binding.backImage.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 显示/隐藏空状态
     *
     * @param show true 时显示空状态占位，隐藏标题和列表；false 时恢复正常显示。
     * Fragment 未 attached 时直接跳过，防止 binding 操作异常。
     */
    private fun showEmptyState(show: Boolean) {
        if (_binding == null) return
        if (!isAdded) return
        // The empty state hides the title as well as the list, so a failed or empty result shows
        // only the placeholder.
        binding.titleText.visibility = if (show) View.GONE else View.VISIBLE
        binding.emptyStateContainer.visibility = if (show) View.VISIBLE else View.GONE
        binding.contentList.visibility = if (show) View.GONE else View.VISIBLE
        XHSLog.infoAppLog(TAG, "showEmptyState: show=$show")
    }

    /**
     * 根据 LoadingData 更新 UI：
     * - 首次打开（submittedRounds 为空）或 isDismissing=true 时，所有新轮次都标记为完成；
     * - 否则保留最新的新轮次为流式状态，其余新轮次标记为完成。
     */
    private fun updateUI(loadingData: LoadingData) {
        // safeBinding is captured for the posted lambdas below. Those lambdas still recheck
        // _binding, because they can run after onDestroyView.
        val safeBinding = _binding ?: return
        if (!isAdded) return
        val detail = loadingData.detail ?: return
        val steps = detail.allSteps
        XHSLog.infoAppLog(TAG, "updateUI: steps.size=${steps.size}, isDismissing=${loadingData.isDismissing}, submittedRounds=${submittedRounds.size}")

        // 动态更新标题文本
        val titleText = if (loadingData.isDismissing) "已完成思考" else "认真思考中..."
        // Posted to the view's message queue, so the text changes on a later main-thread pass.
        safeBinding.root.post {
            if (_binding == null || !isAdded) return@post
            safeBinding.titleText.text = titleText
        }
        // The footer stays visible while the answer is still streaming and is removed once
        // isDismissing is true.
        detailAdapter.setShowFooter(!loadingData.isDismissing)

        // 按 thinkRound 分离首次出现和已采集的轮次
        val allRounds = steps.map { it.thinkRound }
        // Duplicates are kept, so a round with several steps is marked more than once. Example:
        // first emission rounds [1,1,2] gives newRounds [1,1,2]; this is the first open, so all
        // are completed and the set becomes {1,2}. A next emission [1,1,2,2,3] gives newRounds
        // [3], and 3 becomes streamingRound and is not marked.
        val newRounds = allRounds.filter { it !in submittedRounds }
        if (newRounds.isNotEmpty()) {
            // 首次打开或已结束时所有新轮次都标记完成，否则保留最新轮次为流式状态
            val isFirstOpen = submittedRounds.isEmpty()
            val streamingRound = if (isFirstOpen || loadingData.isDismissing) null else newRounds.last()
            newRounds.forEach { round ->
                if (round != streamingRound) detailAdapter.markRoundCompleted(round)
            }
            submittedRounds.addAll(newRounds)
            XHSLog.infoAppLog(TAG, "updateUI: isFirstOpen=$isFirstOpen, newRounds=$newRounds, latestStreamingRound=$streamingRound")
        }

        // toList() hands the adapter a new list instance on each call. The scroll runs in the
        // completion callback, after the list has been applied.
        detailAdapter.submitStepList(steps.toList()) {
            if (isAutoScrollToBottom) {
                safeBinding.contentList.post {
                    if (_binding == null || !isAdded) return@post
                    val itemCount = detailAdapter.itemCount
                    if (itemCount > 0) {
                        // Jumps to the last adapter position, which can be the footer when it is
                        // shown.
                        safeBinding.contentList.scrollToPosition(itemCount - 1)
                    }
                }
            }
        }
    }

    /**
     * 根据 LoadingDetailViewModel 返回的完整 rounds 渲染详情
     * 历史数据不存在流式状态，关闭 footer 并将所有轮次标记为完成
     */
    private fun updateUIFromHistory(rounds: List<LoadingDetailRound>) {
        val safeBinding = _binding ?: return
        if (!isAdded) return
        // Null strings become "" and null collections become empty lists. coverInfo stays null
        // when absent, while likes, width and height pass through unchanged.
        val steps = rounds.map { round ->
            LoadingStepData(
                thinkRound = round.thinkRound,
                reportTitle = round.reportTitle ?: "",
                reportContent = round.reportContent ?: "",
                sources = round.sources?.map { source ->
                    LoadingSource(
                        from = source.from ?: "",
                        type = source.type ?: "",
                        title = source.title ?: "",
                        content = source.content ?: "",
                        url = source.url ?: "",
                        deeplink = source.deeplink ?: "",
                        icon = source.icon ?: "",
                        cover = source.cover ?: "",
                        coverInfo = source.coverInfo?.let {
                            LoadingSourceCoverInfo(url = it.url ?: "", width = it.width, height = it.height)
                        },
                        likes = source.likes,
                        publishTimestamp = source.publishTimestamp ?: "",
                        authorNickname = source.author?.nickname ?: "",
                        authorAvatar = source.author?.avatar ?: ""
                    )
                } ?: emptyList(),
                links = round.blueData?.map {
                    // Positional arguments: type, name, deepLink and httpLink must stay in this
                    // order to match LoadingBlueLink.
                    LoadingBlueLink(it.type, it.name, it.deepLink, it.httpLink)
                } ?: emptyList(),
            )
        }
        XHSLog.infoAppLog(TAG, "updateUIFromHistory: steps.size=${steps.size}")
        detailAdapter.setShowFooter(false)
        // All rounds are marked completed before the list is submitted, so no history round is
        // left streaming.
        steps.forEach { detailAdapter.markRoundCompleted(it.thinkRound) }
        detailAdapter.submitStepList(steps) {
            safeBinding.contentList.post {
                if (_binding == null || !isAdded) return@post
                if (detailAdapter.itemCount > 0) {
                    // History always opens at the top, regardless of isAutoScrollToBottom.
                    safeBinding.contentList.scrollToPosition(0)
                }
            }
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog attaches the returned root itself.
        _binding = BottomSheetLoadingDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerView runs before observeData, so the adapter is on the list before any data
        // is rendered.
        setupBottomSheetBehavior()
        setupUI()
        setupRecyclerView()
        // 监听数据（chatViewModel 消息 + loadingDetailViewModel 轮次详情）
        observeData()
        // 仅 chatId 和 generateId 都非空时拉取完整轮次详情
        fetchDetail()
        // UBA 埋点：详情面板配置完成，开始计时
        openTimestamp = System.currentTimeMillis()
        XHSLog.infoAppLog(TAG, "onViewCreated")
    }

    override fun onDestroyView() {
        // UBA 埋点：上报用户停留时长（毫秒）
        val duration = (System.currentTimeMillis() - openTimestamp).toInt()
        val entranceId = arguments?.getString(ARG_ENTRY_TYPE).orEmpty()
        UBATrackerUtils.thinkingProcessPageImpression(
            entryType = entranceId,
            duration = duration,
            sessionType = UBATrackerUtils.getSessionType(requireActivity())
        )
        XHSLog.infoAppLog(TAG, "onDestroyView: 上报停留时长 duration=$duration ms")
        // Cleared before super, so pending posts and any late collector emissions see null and
        // return early.
        _binding = null
        super.onDestroyView()
    }
}
