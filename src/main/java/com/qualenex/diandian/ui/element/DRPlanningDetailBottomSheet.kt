/*
 * Shows the detail of one planning chat message in a bottom sheet fixed at 70% of the screen
 * height. The message id goes in through newInstance arguments and is read back in onCreate.
 * onViewCreated sizes the sheet, sets placeholder texts and wires the list, then collects the
 * ChatViewModel message list while STARTED. Each emission that holds the matching message goes to
 * updateUI, which rebuilds a flat list of rich text, task lists, analysis cards and an optional
 * trailing loading entry and submits it to DRPlanningDetailAdapter. isFirstLoad picks the
 * first-submit path, and isAutoScrollToBottom is shared between the scroll listener that sets it
 * and the layout listener that reads it.
 */
package com.qualenex.diandian.ui.element

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.getChatViewModel
import com.qualenex.diandian.adapter.DRPlanningDetailAdapter
import com.qualenex.diandian.databinding.BottomSheetPlanningDetailBinding
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.PlanningContentItem
import com.qualenex.diandian.model.TaskItem
import com.qualenex.diandian.model.TaskList
import com.qualenex.diandian.model.TaskStatus
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.qualenex.loading.LoadingData
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.launch

/**
 * Planning 详情的 BottomSheet Fragment
 * 用于显示 Planning 消息的详细内容：标题、倒计时、内容列表
 */
class DRPlanningDetailBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws while it is
     * null, so code that may run after the view is gone reads _binding directly.
     */
    private var _binding: BottomSheetPlanningDetailBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned at the very start of updateUI, even when that update is then skipped; stays null
     * until the first update arrives.
     */
    private var currentResearchId: String? = null
    /**
     * 懒加载获取 ChatViewModel
     */
    private val chatViewModel: ChatViewModel by lazy {
        // First accessed inside the collector started by observeData, so it is resolved only after
        // the view exists.
        getChatViewModel()
    }
    /**
     * Compared by equality against each message's msgId in observeData; becomes "" when the
     * argument is missing.
     */
    internal var msgId: String = ""
    // 标记是否是第一次加载数据，用于控制动画
    private var isFirstLoad = true
    /**
     * Sticky-scroll flag: cleared when the user starts dragging and set again once the list
     * reaches its bottom; onDestroyView does not reset it.
     */
    private var isAutoScrollToBottom = true

    companion object {
        private const val ARG_MSG_ID = "planing_bottom_sheet_msg_id"
        private const val TAG = "dian-DRPlanningDetailBottomSheet"
        /**
         * Keeping msgId in arguments lets it survive fragment recreation, because onCreate reads
         * it back from there.
         */
        fun newInstance(msgId: String): DRPlanningDetailBottomSheet {
            return DRPlanningDetailBottomSheet().apply {
                arguments = bundleOf(
                    ARG_MSG_ID to msgId
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        msgId = arguments?.getString(ARG_MSG_ID) ?: ""
        XHSLog.infoAppLog(TAG, "onCreate: msgId=$msgId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog fragment adds the returned root itself.
        _binding = BottomSheetPlanningDetailBinding.inflate(inflater, container, false)
        XHSLog.infoAppLog(TAG, "onCreateView")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must be in place before observeData, because updateUI returns
        // early when the adapter is not a DRPlanningDetailAdapter.
        setupBottomSheetBehavior()
        setupUI()
        setupRecyclerView()
        observeData()
        XHSLog.infoAppLog(TAG, "onViewCreated")
    }

    override fun onDestroyView() {
        XHSLog.infoAppLog(TAG, "onDestroyView")
        _binding = null
        // 重置首次加载标记，下次显示时会重新播放动画
        isFirstLoad = true
        super.onDestroyView()
    }

    /**
     * 将秒数转换为分钟文本格式
     * 例如：1800秒 -> "剩余30分钟"
     */
    private fun convertSecondsToMinutesText(seconds: Int?): String? {
        // Rounds up to whole minutes, e.g. 61 s gives (61+59)/60 = 2, so "剩余2分钟", and 1 s gives 1.
        // Null, zero or negative input yields null, which updateUI turns into an empty label.
        return when {
            seconds != null && seconds > 0 -> {
                // 使用向上取整，确保至少显示1分钟（如果剩余时间大于0秒）
                val minutes = ((seconds + 59) / 60).coerceAtLeast(1)
                "剩余${minutes}分钟"
            }

            else -> null
        }
    }
    private fun getPrefixBeforeColon(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        // Stops at the first ASCII or full-width colon, e.g. "Flights：Beijing" gives "Flights". A
        // leading colon yields "", and text without a colon is returned whole.
        val colonIndex = text.indexOfFirst { it == ':' || it == '：' }
        return if (colonIndex != -1) {
            text.take(colonIndex)
        } else {
            text
        }
    }
    private fun setupBottomSheetBehavior() {
        // The sheet container only exists once the dialog is shown, so sizing is deferred to the
        // show listener instead of running now.
        dialog?.setOnShowListener { dialogInterface ->
            // 防御性检查：确保Fragment仍然附加到Activity
            if (!isAdded || context == null) {
                XHSLog.warnAppLog(TAG, "setupBottomSheetBehavior: Fragment not attached, skip setup")
                return@setOnShowListener
            }

            val bottomSheetDialog = dialogInterface as? BottomSheetDialog
            // design_bottom_sheet is the container view id from the Material library's
            // BottomSheetDialog layout.
            val bottomSheet = bottomSheetDialog?.findViewById<View>(
                R.id.design_bottom_sheet
            )
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                    // 固定高度为屏幕高度的 70%
                val screenHeight = resources.displayMetrics.heightPixels
                // Example: a 2400 px tall display gives 1680 px for both the sheet height and the
                // peek height.
                val desiredHeight = (screenHeight * 0.70).toInt()

                // 设置 BottomSheet 的高度
                val layoutParams = it.layoutParams
                layoutParams.height = desiredHeight
                it.layoutParams = layoutParams

                // 设置 BottomSheet 的背景透明
                it.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                // With the peek height equal to the full height and skipCollapsed set, the sheet
                // is either expanded or hidden; isHideable lets a downward drag dismiss it.
                behavior.peekHeight = desiredHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isDraggable = true
                behavior.isHideable = true
            }
        }
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.window?.setDimAmount(0.4f) // 设置较低的遮罩透明度，让底部内容可见但不完全透明
    }

    private fun setupRecyclerView() {
        binding.contentList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DRPlanningDetailAdapter()
            // 禁用 RecyclerView 的默认动画，完全使用自定义动画
            itemAnimator = null

            // 允许卡片阴影显示在 RecyclerView 之外，不被裁剪
            clipChildren = false
            clipToPadding = false

            // 监听用户滚动，关闭自动粘性
            addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: androidx.recyclerview.widget.RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 如果用户开始拖拽，关闭自动粘性
                    if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
                        isAutoScrollToBottom = false
                    }
                }

                override fun onScrolled(
                    recyclerView: androidx.recyclerview.widget.RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 如果滚动到底部，重新开启自动粘性
                    if (!recyclerView.canScrollVertically(1)) {
                        isAutoScrollToBottom = true
                    }
                }
            })

            // 监听布局变化，自动滚动到底部
            viewTreeObserver.addOnGlobalLayoutListener {
                val adapter = adapter as? DRPlanningDetailAdapter
                if (isAutoScrollToBottom && adapter?.isStreaming() == true && this.canScrollVertically(
                        1
                    )
                ) {
                    scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }

    private fun setupUI() {
        // Placeholder until updateUI runs; only drStatus 4 and 5 replace the title, so other
        // statuses keep this text.
        binding.titleText.text = "攻略制定中..."
        binding.timeLeftText.text = ""
    }

    /**
     * 更新 UI，基于 ChatAnswerDRPlanningMessage
     */
    internal fun updateUI(dto: ChatAnswerDRPlanningMessage) {
        currentResearchId = dto.researchId
        // 防御性检查：确保Fragment仍然附加，binding不为null
        val currentBinding = _binding
        // Reads _binding rather than binding so that a call arriving after onDestroyView logs and
        // returns instead of throwing.
        if (currentBinding == null) {
            XHSLog.warnAppLog(TAG, "updateUI: Binding is null, skip update")
            return
        }

        if (!isAdded) {
            XHSLog.warnAppLog(TAG, "updateUI: Fragment not attached, skip update")
            return
        }
        XHSLog.infoAppLog(TAG, "updateUI drStatus == ${dto.drStatus}")
        // 更新时间显示
        currentBinding.root.post {
            currentBinding.timeLeftText.text = convertSecondsToMinutesText(dto.remainingTime?.toIntOrNull())
                ?: ""
            if(dto.drStatus == 4){
                currentBinding.titleText.text = "报告生成中"
            } else if(dto.drStatus == 5){
                currentBinding.titleText.text = "攻略已完成"
                // Nothing in this class shows timeLeftText again once it is hidden.
                currentBinding.timeLeftText.hide()
            }

        }
        // 基于 items 和 agentId 构建内容列表
        val contentList = mutableListOf<Any>()
        // If several items have type 1, the last one wins; it is always appended at the end,
        // whatever its position in items.
        var loadingItem: com.qualenex.diandian.bean.DeepResearchData? = null
        dto.items.forEachIndexed { itemIndex, item ->
            if (item.type == 1) {
                loadingItem = item
            }
            when (item.type) {
                2 -> {
                    // 富文本
                    val content = item.data?.text ?: item.data?.content ?: ""
                    // The index keeps ids distinct when one agentId has several items, and ids
                    // stay stable across updates while the item order stays the same.
                    val uniqueId = "plan_${item.agentId}_$itemIndex"
                    contentList.add(
                        PlanningContentItem.PlanningRichTextItem(
                            id = uniqueId,
                            content = content
                        )
                    )
                }

                3 -> {
                    // 如果存在 taskList，嵌套显示
                    item.data?.taskList?.let { taskList ->
                        if (taskList.isNotEmpty()) {
                            val tasks = taskList.map { task ->
                                TaskItem(
                                    id = task.taskId ?: "",
                                    title = getPrefixBeforeColon(task.taskTitle),
                                    status = when (task.status?.lowercase()) {
                                        "completed" -> TaskStatus.COMPLETED
                                        "failed" -> TaskStatus.FAILED
                                        else -> TaskStatus.PENDING
                                    }
                                )
                            }
                            // The title carries the task count, e.g. three tasks give "任务清单·3".
                            val taskListTitle = "任务清单·${tasks.size}"
                            val taskListData = TaskList(
                                title = taskListTitle,
                                tasks = tasks
                            )
                            val uniqueId = "task_list_${item.agentId}_$itemIndex"
                            contentList.add(
                                PlanningContentItem.PlanningTaskListItem(
                                    id = uniqueId,
                                    taskList = taskListData
                                )
                            )
                        }
                    }
                }

                4 -> {
                    // 情报分析卡片
                    val uniqueId = "detail_${item.agentId}_$itemIndex"
                    contentList.add(
                        PlanningContentItem.PlanningTaskDetailItem(
                            id = uniqueId,
                            title = item.data?.taskTitle ?: "",
                            content = item.data?.keyInsight ?: "",
                            links = item.data?.blueData ?: emptyList(),
                            noteCards = item.data?.sources ?: emptyList(),
                            researchId = dto.researchId
                        )
                    )
                }
            }
        }
        loadingItem?.let {
            contentList.add(
                LoadingData(
                    content = it.data?.content ?: "正在思考中...",
                    action = it.data?.action ?: "探索"
                )
            )
        }
        // When the cast fails, the method returns without submitting, so the list keeps its
        // previous content.
        val adapter = binding.contentList.adapter as? DRPlanningDetailAdapter
            ?: run {
                XHSLog.errorAppLog(TAG, "updateUI: Adapter is not DRPlanningDetailAdapter")
                return
            }
        // 第一次加载时显示动画
        if (isFirstLoad) {
            // The first submission passes markAllCompleted = false and every later one passes
            // true; the exposure event fires once per created view.
            adapter.submitContentList(contentList, markAllCompleted = false)
            isFirstLoad = false
            XHSLog.infoAppLog(TAG, "updateUI: 第一次加载数据")
            // 首次进入详情页时的埋点
            val sessionType = UBATrackerUtils.getSessionType(requireActivity())
            UBATrackerUtils.exposeDRDetailPage(dto.researchId, sessionType)
            currentBinding.contentList.post {
                // The view may be destroyed before the posted block runs, so both guards are
                // checked again.
                if (_binding == null || !isAdded) return@post

                val itemCount = adapter.itemCount
                if (itemCount > 0) {
                    // 第一次加载后，直接滚动到底部（最新内容）
                    currentBinding.contentList.scrollToPosition(itemCount - 1)
                }
            }
        } else {
            adapter.submitContentList(contentList, markAllCompleted = true)
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts from the
            // current list on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chatViewModel.messageListState.collect { messages ->
                    // 防御性检查：确保Fragment仍然附加，binding不为null
                    if (_binding == null) {
                        XHSLog.warnAppLog(TAG, "observeData: Binding is null, skip update")
                        return@collect
                    }

                    // Only the first message matching both the type and the msgId is used; if none
                    // is found, only a warning is logged and the UI is left unchanged.
                    val planningMessage = messages.firstOrNull {
                        it is ChatAnswerDRPlanningMessage && it.msgId == msgId
                    } as? ChatAnswerDRPlanningMessage

                    if (planningMessage != null) {
                        XHSLog.infoAppLog(TAG, "observeData: 更新 Planning 数据 - $planningMessage")
                        updateUI(planningMessage)
                    } else {
                        XHSLog.warnAppLog(TAG, "observeData: 未找到 msgId=$msgId 的 Planning 消息")
                    }
                }
            }
        }
    }
    /**
     * Returns the research id from the most recent updateUI call, or null if updateUI has never
     * run.
     */
    fun getResearchId(): String? {
        return currentResearchId
    }
}
