/*
 * Shows the detail of one planning message in a bottom-sheet dialog, fetched once from the network
 * when the view is created. Arguments from newInstance are read in onCreate. onViewCreated then
 * sizes the sheet, sets up the list and starts a request on the IO dispatcher. The result is
 * handed back on Main, where it is either mapped into list items or turned into the error layout.
 * The view binding and a pending dismiss Runnable are shared state: both are cleared in
 * onDestroyView, and each later callback checks the binding, isAdded, or both before touching
 * views.
 */
package com.qualenex.diandian.ui.element

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiEmptyResponse
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.DRPlanningDetailAdapter
import com.qualenex.diandian.bean.LoadingMessageResponse
import com.qualenex.diandian.bean.RequestLoadingMessageBean
import com.qualenex.diandian.databinding.BottomSheetPlanningDetailBinding
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.PlanningContentItem
import com.qualenex.diandian.model.TaskItem
import com.qualenex.diandian.model.TaskList
import com.qualenex.diandian.model.TaskStatus
import com.qualenex.diandian.service.ChatService
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanDetailBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetPlanningDetailBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, so asynchronous paths read
     * _binding and return when it is null.
     */
    private val binding get() = _binding!!

    /**
     * The delayed close posted on the root view for a type-5 item. It is kept so it can be removed
     * before a new one is posted, on manual dismiss, and in onDestroyView.
     */
    private var dismissRunnable: Runnable? = null

    /**
     * 安全地关闭 BottomSheet
     * 避免在 Activity 已销毁或 Fragment 已移除时调用 dismiss() 导致崩溃
     */
    private fun dismissBottomSheet() {
        // 取消延迟关闭任务
        dismissRunnable?.let { runnable ->
            _binding?.root?.removeCallbacks(runnable)
            dismissRunnable = null
        }

        // 状态未保存时正常关闭，否则允许状态丢失
        if (isAdded && !isStateSaved) {
            // dismiss() throws IllegalStateException once state is saved, so that case takes the
            // state-loss variant. A fragment that is no longer added is not dismissed at all.
            dismiss()
        } else if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "dian-PlanDetailBottomSheet"
        private const val ARG_MSG_ID = "plan_bottom_sheet_msg_id"
        private const val ARG_CHAT_ID = "plan_bottom_sheet_chat_id"
        private const val ARG_TITLE = "plan_bottom_sheet_title"
        /**
         * planId is stored under ARG_MSG_ID and read back as msgId. It is both the request key and
         * the id of the message built in loadLoadingMessageData.
         */
        fun newInstance(planId: String, chatId: String, title: String): PlanDetailBottomSheet {
            return PlanDetailBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_MSG_ID, planId)
                    putString(ARG_CHAT_ID, chatId)
                    putString(ARG_TITLE, title)
                }
            }
        }
    }

    var msgId: String = ""
    private var chatId: String = ""
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings. An empty title shows the default heading
        // in setupUI, but empty ids are still sent in the request.
        msgId = arguments?.getString(ARG_MSG_ID) ?: ""
        chatId = arguments?.getString(ARG_CHAT_ID) ?: ""
        title = arguments?.getString(ARG_TITLE) ?: ""
        XHSLog.infoAppLog(TAG, "onCreate: planId=$msgId chatId=$chatId title=$title")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned view itself.
        _binding = BottomSheetPlanningDetailBinding.inflate(inflater, container, false)
        XHSLog.infoAppLog(TAG, "onCreateView")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: setupUI installs the DRPlanningDetailAdapter that updateUI casts to, and
        // it must exist before any response can arrive.
        super.onViewCreated(view, savedInstanceState)
        // 设置 BottomSheetBehavior 的最大高度
        setupBottomSheetBehavior()
        // 设置 UI
        setupUI()
        // 加载 loading 消息（使用协程避免阻塞主线程）
        loadLoadingMessageData()
        XHSLog.infoAppLog(TAG, "onViewCreated")
    }

    override fun onDestroyView() {
        XHSLog.infoAppLog(TAG, "onDestroyView")
        // 取消延迟关闭任务
        dismissRunnable?.let { runnable ->
            _binding?.root?.removeCallbacks(runnable)
            dismissRunnable = null
        }
        // Once this is null, late network results and the delayed close skip their view work.
        _binding = null
        super.onDestroyView()
    }

    /**
     * 加载 loading 消息数据
     * 在后台线程执行网络请求，避免阻塞主线程
     */
    private fun loadLoadingMessageData() {
        // lifecycleScope belongs to the fragment, not its view, so the coroutine can finish after
        // onDestroyView. That is why updateUI and showErrorState guard on _binding.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = requestLoadingMessage(RequestLoadingMessageBean(chatId, msgId))
            withContext(Dispatchers.Main) {
                // Only a failed response or null data shows the error layout. A success whose
                // loadingMessage is null leaves the sheet unchanged, and null content becomes an
                // empty item list.
                if (response.isSuccess && response.data != null) {
                    val data = response.data
                    val loadingMessage = data?.loadingMessage
                    if (loadingMessage != null) {
                        updateUI(
                            ChatAnswerDRPlanningMessage(
                                msgId,
                                loadingMessage.generateId,
                                loadingMessage.researchId,
                                loadingMessage.content ?: emptyList(),
                                loadingMessage.drStatus,
                                loadingMessage.chatId,
                                loadingMessage.seqId,
                                loadingMessage.remainingTime,
                            )
                        )
                    }
                } else {
                    showErrorState()
                }
            }
        }
    }

    /**
     * Any exception from obtaining the API or making the call is wrapped into ApiErrorResponse, so
     * the caller always receives an ApiResponse instead of a thrown exception.
     */
    private suspend fun requestLoadingMessage(requestBean: RequestLoadingMessageBean): ApiResponse<LoadingMessageResponse> {
        val result = runCatching {
            val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
            rebekaApi.getLoadingMessage(requestBean)
        }
        if (result.isSuccess) {
            return result.getOrThrow()
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            return ApiErrorResponse(e)
        }
        return ApiEmptyResponse()
    }

    /**
     * 设置 BottomSheetBehavior 的最大高度
     */
    private fun setupBottomSheetBehavior() {
        // The listener fires when the dialog is shown, which can be after the fragment was
        // removed, hence the isAdded and context check.
        dialog?.setOnShowListener { dialogInterface ->
            // 检查 Fragment 状态，避免在回调执行时 Fragment 已被移除
            if (!isAdded || context == null) {
                XHSLog.warnAppLog(TAG, "setupBottomSheetBehavior: Fragment not attached, skip setup")
                return@setOnShowListener
            }
            val d = dialogInterface as? BottomSheetDialog
            val bottomSheet = d?.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                val screenHeight = resources.displayMetrics.heightPixels
                // For example, a 2400 px tall screen gives a fixed sheet height and peek height of
                // 1680 px.
                val maxHeight = (screenHeight * 0.7).toInt() // 最大高度为屏幕高度的70%
                val lp = it.layoutParams
                lp.height = maxHeight
                it.layoutParams = lp
                it.setBackgroundColor(Color.TRANSPARENT)
                behavior.peekHeight = maxHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // 跳过折叠状态，允许拖动和下滑关闭
                behavior.skipCollapsed = true
                behavior.isDraggable = true
                behavior.isHideable = true
            }
        }

        // 允许点击外部关闭
        dialog?.setCanceledOnTouchOutside(true)

        // 设置背景遮罩透明度
        dialog?.window?.setDimAmount(0.4f)
    }

    /**
     * 设置 UI
     */
    private fun setupUI() {
        // A blank title falls back to the fixed default heading.
        binding.titleText.text = title.ifEmpty { "攻略模式" }
        binding.timeLeftText.hide()

        // 设置 RecyclerView
        binding.contentList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DRPlanningDetailAdapter()
            // With no item animator, submitting a new list does not animate changed rows.
            itemAnimator = null
            clipChildren = false
            clipToPadding = false
        }
    }

    /**
     * Returns silently when the view is gone. Otherwise it swaps the title and list for the error
     * layout, and nothing shown here reverses that.
     */
    fun showErrorState() {
        val binding = _binding ?: return
        binding.titleText.hide()
        binding.contentList.hide()
        binding.errorLayout.show()
    }

    /**
     * Maps each item by its type code: 2 is rich text, 3 is a task list, 4 is a detail card and 5
     * schedules the close. Other codes are ignored. Ids join agentId with the item's index, so
     * repeated agentIds stay distinct; agentId "a" at index 3 of type 3 gives "task_list_a_3".
     */
    fun updateUI(loadingMessage: ChatAnswerDRPlanningMessage) {
        // 检查 binding 是否可用，避免在异步回调时 Fragment 视图已销毁
        val b = _binding ?: run {
            XHSLog.warnAppLog(TAG, "updateUI: Binding is null, skip update")
            return
        }
        // 检查 Fragment 状态，避免 dismiss 后的异步回调
        if (!isAdded) {
            XHSLog.warnAppLog(TAG, "updateUI: Fragment not attached, skip update")
            return
        }

        // 收集所有内容项
        val contentItems = mutableListOf<PlanningContentItem>()

        loadingMessage.items.forEachIndexed { index, chatItem ->
            when (chatItem.type) {
                // 富文本
                2 -> {
                    // text is preferred over content, and an empty string is used when both are
                    // null.
                    val content = chatItem.data?.text ?: chatItem.data?.content ?: ""
                    contentItems.add(
                        PlanningContentItem.PlanningRichTextItem(
                            id = "plan_${chatItem.agentId}_${index}",
                            content = content
                        )
                    )
                }
                // 任务列表
                3 -> {
                    val taskList = chatItem.data?.taskList
                    // A null or empty task list adds no item at all.
                    if (!taskList.isNullOrEmpty()) {
                        // Status matching ignores case, so "Completed" maps to COMPLETED, while
                        // null or any unknown value maps to PENDING.
                        val tasks = taskList.map { task ->
                            TaskItem(
                                id = task.taskId ?: "",
                                title = task.taskTitle ?: "",
                                status = when (task.status?.lowercase()) {
                                    "completed" -> TaskStatus.COMPLETED
                                    "failed" -> TaskStatus.FAILED
                                    else -> TaskStatus.PENDING
                                }
                            )
                        }
                        // The heading carries the task count; three tasks give the default heading
                        // followed by "·3".
                        contentItems.add(
                            PlanningContentItem.PlanningTaskListItem(
                                id = "task_list_${chatItem.agentId}_${index}",
                                taskList = TaskList(
                                    title = "任务清单·${tasks.size}",
                                    tasks = tasks
                                )
                            )
                        )
                    }
                }
                // 卡片（任务详情）
                4 -> {
                    // Missing fields become empty strings or lists. researchId comes from the
                    // whole message, not the item.
                    contentItems.add(
                        PlanningContentItem.PlanningTaskDetailItem(
                            id = "detail_${chatItem.agentId}_${index}",
                            title = chatItem.data?.taskTitle ?: "",
                            content = chatItem.data?.keyInsight ?: "",
                            links = chatItem.data?.blueData ?: emptyList(),
                            noteCards = chatItem.data?.sources ?: emptyList(),
                            researchId = loadingMessage.researchId
                        )
                    )
                }
                // 研究结束：延迟 1 秒关闭
                5 -> {
                    // Removing the earlier Runnable means several type-5 items produce one close,
                    // timed from the last of them.
                    dismissRunnable?.let { runnable -> b.root.removeCallbacks(runnable) }
                    val newRunnable = Runnable {
                        // Rechecked because the Runnable runs on its own schedule, after the
                        // guards at the top of updateUI.
                        if (!isAdded || _binding == null) return@Runnable
                        dismissBottomSheet()
                    }
                    // The remaining items are still collected and submitted, so the content is
                    // visible for one second before closing.
                    b.root.postDelayed(newRunnable, 1000)
                    dismissRunnable = newRunnable
                }
            }
        }

        // 更新 Adapter
        val adapter = b.contentList.adapter as? DRPlanningDetailAdapter
        // Without the expected adapter, nothing is submitted and no exposure is reported, although
        // a type-5 close may already be posted.
        if(adapter == null) {
            XHSLog.errorAppLog(TAG, "updateUI: Adapter is not DRPlanningDetailAdapter")
            return
        }
        // Items are submitted in source order, and type-5 items add nothing to the list. The
        // exposure below is then reported even for an empty list. requireActivity does not throw
        // there because isAdded was checked at the top.
        adapter.submitContentList(contentItems, markAllCompleted = true)

        // 上报详情页曝光
        UBATrackerUtils.exposeDRDetailPage(loadingMessage.researchId, UBATrackerUtils.getSessionType(requireActivity()))
    }


}
