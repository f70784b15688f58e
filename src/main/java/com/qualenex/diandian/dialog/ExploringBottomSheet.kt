/*
 * Shows a bottom sheet for a selected word that loads two things at once when it opens: up to
 * three suggested follow-up questions, and a list of related search cards. onCreateDialog inflates
 * the binding, wires the views and adapter, then starts both loads. Each load calls the network on
 * the IO dispatcher and switches to Main to fill the views or show an error layout. Tapping a
 * suggestion posts a message event on CommonBus and dismisses the sheet, and onDestroy always
 * posts a clear-selection event. While the card list is in its error state, dragging is disabled
 * and the sheet callback pushes the sheet back to desiredState.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.network.ApiEmptyResponse
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.SearchObservationAdapter
import com.qualenex.diandian.bean.ContentBean
import com.qualenex.diandian.bean.MetaInfo
import com.qualenex.diandian.bean.RequestAskBean
import com.qualenex.diandian.constant.Constants
import com.qualenex.diandian.databinding.DialogExploringListBottomSheetBinding
import com.qualenex.diandian.event.ClearSelectWordEvent
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.model.ObservationListModel
import com.qualenex.diandian.model.PayloadMetaInfoModel
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.model.SearchLoading
import com.qualenex.diandian.model.SearchObservationCard
import com.qualenex.diandian.service.ChatService
import com.qualenex.diandian.viewmodel.event.SelectWordEvent
import com.lorvodex.thread_lib.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExploringBottomSheet : BottomSheetDialogFragment() {

    /**
     * Read from the arguments in onCreate and null when no event was passed; the requests then
     * send an empty query and message ids, index 0, and the device id as the conversation.
     */
    private var selectWordData: SelectWordEvent? = null
    /**
     * Set only in the show listener, from the dp_500 dimension, and then copied into the
     * behavior's peek height.
     */
    private var peekHeight: Int = 0
    /**
     * True from showListErrorView until the next showListView; the sheet callback checks it before
     * it overrides a state change.
     */
    private var isListErrorView = false
    private lateinit var adapter: SearchObservationAdapter
    /**
     * Contents of the suggestions from the latest non-empty ask response, at most three;
     * sendMessage sends them as queryList.
     */
    private val askContentList = mutableListOf<String>()
    /**
     * Assigned only in the show listener, and only when the design_bottom_sheet view is found;
     * setDraggable checks isInitialized because a load can finish before the dialog is shown.
     */
    private lateinit var behavior: BottomSheetBehavior<View>
    /**
     * Not reassigned in this class, so the error-state callback always returns the sheet to
     * collapsed.
     */
    private var desiredState: Int = BottomSheetBehavior.STATE_COLLAPSED
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (isListErrorView) {
                // Setting behavior.state here fires onStateChanged again; the second call sees
                // newState equal to desiredState, so it stops.
                if (newState != desiredState) {
                    // 错误页时保持在目标状态
                    behavior.state = desiredState
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    companion object {
        const val TAG = "ExploringBottomSheet"
        const val PARAMS_WORD = "PARAMS_WORD"

        fun newInstance(selectWordEvent: SelectWordEvent?): ExploringBottomSheet {
            val fragment = ExploringBottomSheet()
            val bundle = Bundle()
            // With a null event the bundle stays empty, and onCreate then reads null.
            selectWordEvent?.let { bundle.putParcelable(PARAMS_WORD, it) }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // From API 33 the typed getParcelable overload is used; older versions fall back to
            // the untyped one.
            selectWordData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(PARAMS_WORD, SelectWordEvent::class.java)
            } else {
                it.getParcelable(PARAMS_WORD)
            }
        }
    }

    private var _binding: DialogExploringListBottomSheetBinding? = null
    internal val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheet = BottomSheetDialog(requireContext(), theme)
        // A throwaway FrameLayout is passed as the parent so layout params resolve, while false
        // keeps the root unattached until setContentView.
        _binding = DialogExploringListBottomSheetBinding.inflate(
            layoutInflater, FrameLayout(requireContext()), false
        )
        bottomSheet.setContentView(binding.root)
        bottomSheet.window?.setDimAmount(0.04f)
        bottomSheet.window?.setNavigationBarColor(Color.WHITE)
        // The design_bottom_sheet container can only be looked up once the dialog is shown, so the
        // behavior is set up here rather than at creation.
        bottomSheet.setOnShowListener {
            val popView =
                (it as BottomSheetDialog).findViewById<View>(com.lorvodex.utils.R.id.design_bottom_sheet)
            if (popView != null) {
                popView.setBackgroundResource(R.drawable.shape_bottom_sheet_dialog_bg)
                peekHeight = resources.getDimensionPixelSize(R.dimen.dp_500)
                behavior = BottomSheetBehavior.from(popView).apply {
                    isFitToContents = true
                    this.peekHeight = this@ExploringBottomSheet.peekHeight
                    state = BottomSheetBehavior.STATE_COLLAPSED
                    addBottomSheetCallback(bottomSheetCallback)
                    skipCollapsed = true
                }
            }
        }
        // initView runs first because the adapter and click listeners must exist before either
        // response reaches showListView or the query texts.
        initView()
        initData()
        return bottomSheet
    }

    override fun onDestroy() {
        CommonBus.post(ClearSelectWordEvent(0))
        super.onDestroy()
    }

    private fun initData() {
        setupAskData()
        setupAskSearchListData()
    }

    private fun initView() {
        setupExploringView()
        setupRecyclerView()
    }

    /**
     * Example: a conversationId of null or "" gives Constants.deviceId; "abc" is returned
     * unchanged.
     */
    private fun getConversationId(): String {
        return selectWordData?.conversationId?.takeIf { it.isNotEmpty() }
            ?: Constants.deviceId
    }

    /**
     * Any exception from building the service or making the call becomes an ApiErrorResponse; a
     * call that returns normally passes its response through as is.
     */
    private suspend fun requestAsk(): ApiResponse<List<ContentBean>> {
        val accountId = AccountManager.getUserId()
        val request = RequestAskBean(
            conversationId = getConversationId(),
            uid = accountId,
            query = selectWordData?.selectWord ?: "",
            messageId = selectWordData?.messageId ?: "",
            metaInfo = MetaInfo(selectWordData?.boundMessageId ?: ""),
            index = selectWordData?.index ?: 0
        )
        val result = runCatching {
            RebekaApi.buildMessageService(ChatService::class.java).getExploringAsk(request)
        }
        if (result.isSuccess) {
            return result.getOrThrow()
        }
        result.exceptionOrNull()?.let { return ApiErrorResponse(it) }
        return ApiEmptyResponse()
    }

    /**
     * Sends the same request body as requestAsk, but to the search endpoint, and wraps errors the
     * same way.
     */
    private suspend fun requestAskSearch(): ApiResponse<ObservationListModel> {
        val accountId = AccountManager.getUserId()
        val request = RequestAskBean(
            conversationId = getConversationId(),
            uid = accountId,
            query = selectWordData?.selectWord ?: "",
            messageId = selectWordData?.messageId ?: "",
            metaInfo = MetaInfo(selectWordData?.boundMessageId ?: ""),
            index = selectWordData?.index ?: 0
        )
        val result = runCatching {
            RebekaApi.buildMessageService(ChatService::class.java).getExploringAskSearch(request)
        }
        if (result.isSuccess) {
            return result.getOrThrow()
        }
        result.exceptionOrNull()?.let { return ApiErrorResponse(it) }
        return ApiEmptyResponse()
    }

    /**
     * The metadata is JSON with type "asked", the selected word and askContentList. dismiss then
     * tears the sheet down, which reaches onDestroy and its clear event.
     */
    private fun sendMessage(content: String) {
        CommonBus.post(
            MessageSendEvent(
                content, metaInfo = GsonUtils.gson.toJson(
                    PayloadMetaInfoModel(
                        "asked",
                        selectWordData?.selectWord,
                        queryList = askContentList
                    )
                )
            )
        )
        dismiss()
    }

    /**
     * Cancels and clears the animation so it stops running behind the hidden loading layout.
     */
    internal fun stopAskLoading() {
        binding.exploringLayout.animationView.cancelAnimation()
        binding.exploringLayout.animationView.clearAnimation()
        binding.exploringLayout.loadingLayout.hide()
    }

    private fun setDraggable(draggable: Boolean) {
        if (::behavior.isInitialized) {
            behavior.isDraggable = draggable // 控制手势拖拽
        }
    }

    private fun setupExploringView() {
        binding.exploringLayout.animationView.playAnimation()
        // Hides the options, shows loading and restarts the animation, then requests new
        // suggestions; askContentList is replaced only if the new response is non-empty.
        binding.exploringLayout.ivRefresh.setOnClickListener {
            binding.exploringLayout.contentList.hide() // 隐藏选项布局
            binding.exploringLayout.loadingLayout.show() // 显示加载中提示
            binding.exploringLayout.animationView.playAnimation()
            setupAskData()
        }
        binding.exploringLayout.tvQueryOne.setOnClickListener {
            sendMessage(binding.exploringLayout.tvQueryOne.text.toString())
        }
        binding.exploringLayout.tvQueryTwo.setOnClickListener {
            sendMessage(binding.exploringLayout.tvQueryTwo.text.toString())
        }
        binding.exploringLayout.tvQueryThree.setOnClickListener {
            sendMessage(binding.exploringLayout.tvQueryThree.text.toString())
        }
        // Tapping the error layout retries the same way as refresh, but also hides the error
        // layout first.
        binding.exploringLayout.errorLayout.setOnClickListener {
            binding.exploringLayout.errorLayout.hide() // 隐藏错误布局
            binding.exploringLayout.contentList.hide() // 隐藏选项布局
            binding.exploringLayout.loadingLayout.show() // 显示加载中提示
            binding.exploringLayout.animationView.playAnimation()
            setupAskData()
        }
    }

    private fun setupRecyclerView() {
        adapter = SearchObservationAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Ten loading placeholders fill the list until the search response replaces them.
        adapter.submitList(
            MutableList(10) { SearchLoading }
        )
        val itemDecoration =
            MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
        itemDecoration.setDividerColorResource(
            requireContext(), R.color.observation_bottom_sheet_divider_color
        )
        // Leaves out the divider below the last row, which is the footer once cards load.
        itemDecoration.isLastItemDecorated = false
        binding.recyclerView.addItemDecoration(itemDecoration)
        // Tapping the title retries the list: it collapses the sheet, restores the list views,
        // shows placeholders again and reloads the cards.
        binding.tvTitle.setOnClickListener {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            binding.divider.show()
            binding.recyclerView.show()
            binding.contentLayout.hide()
            adapter.submitList(MutableList(10) { SearchLoading })
            setupAskSearchListData()
        }
    }

    internal fun showListErrorView() {
        // Disables dragging and sets the flag together, so the user can neither drag nor leave the
        // collapsed state while the error is shown.
        setDraggable(false)
        isListErrorView = true
        binding.recyclerView.hide()
        binding.divider.hide()
        binding.contentLayout.show()
        // The error content gets a fixed dp_162 height instead of wrapping its content.
        binding.contentLayout.layoutParams.height =
            resources.getDimensionPixelSize(R.dimen.dp_162)
        binding.contentLayout.requestLayout()
    }

    internal fun showAskErrorView() {
        binding.exploringLayout.errorLayout.show()
    }

    internal fun showListView(data: List<SearchObservationCard>) {
        // 列表末尾追加 SearchFooter
        val list = data.toMutableList() + listOf(SearchFooter)
        adapter.submitList(list)
        isListErrorView = false
        // Clears the error flag before drag is enabled again, so the callback stops pinning the
        // sheet state.
        setDraggable(true)
    }

    private fun setupAskData() {
        lifecycleScope.launch(Dispatchers.IO /* 调度器 */) {
            val askResponse = requestAsk()
            val askResponseData = askResponse.data
            // Both conditions are needed: a successful response with an empty or null list goes to
            // the error view, just like a failed one.
            if (askResponse.isSuccess && askResponseData?.isNotEmpty() == true) {
                // Example: 5 items keep the first 3; 2 items leave the third text set to null,
                // which clears any text from a previous load.
                val subList = askResponseData.take(3)

                withContext(Dispatchers.Main /* 调度器 */) {
                    askContentList.clear()
                    subList.forEach {
                        askContentList.add(
                            it.content
                        )
                    }
                    // ui 展示
                    stopAskLoading()
                    binding.exploringLayout.contentList.show()
                    // Indexing [0] is safe here because the list was checked to be non-empty.
                    binding.exploringLayout.tvQueryOne.text = subList[0].content
                    binding.exploringLayout.tvQueryTwo.text = subList.getOrNull(1)?.content
                    binding.exploringLayout.tvQueryThree.text = subList.getOrNull(2)?.content
                }
            } else {
                withContext(Dispatchers.Main /* 调度器 */) {
                    showAskErrorView()
                }
            }
        }
    }

    private fun setupAskSearchListData() {
        lifecycleScope.launch(Dispatchers.IO /* 调度器 */) {
            val askSearchListResponse = requestAskSearch()
            withContext(Dispatchers.Main /* 调度器 */) {
                // On success with null cards, the placeholder rows stay. Only the first entry of
                // queryList is shown as the search word.
                if (askSearchListResponse.isSuccess) {
                    askSearchListResponse.data?.cards?.let {
                        showListView(it)
                    }
                    askSearchListResponse.data?.queryList?.let {
                        if (it.isNotEmpty()) {
                            val s = it.first()
                            binding.tvSearchWord.text = s
                            binding.tvSearchSuffix.text = " — 相关搜索"
                        }
                    }
                } else {
                    // Any failure, including a network exception wrapped by requestAskSearch,
                    // switches to the fixed-height error layout.
                    showListErrorView()
                }
            }
        }
    }
}
