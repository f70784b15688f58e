/*
 * Shows a bottom sheet listing the web sources behind a chat message, either from a list passed in
 * the arguments or fetched from the chat service. onCreate reads the arguments, and onCreateDialog
 * inflates the binding, builds the views with a spinning loading image, then loads the data.
 * showListView stops the spinner, swaps the loading layout for the list and submits the sources
 * with a trailing footer. The sheet behavior is attached only when the dialog is shown, so later
 * code checks whether it exists. A callback holds the sheet in desiredState while the error flag
 * is set.
 */
package com.qualenex.diandian.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setHeight
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.SearchObservationAdapter
import com.qualenex.diandian.bean.MessageSourceBean
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.databinding.DialogObservationListBottomSheetBinding
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.service.ChatService
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.viewmodel.event.ObservationEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ObservationListBottomSheet : BottomSheetDialogFragment() {
    companion object {
        const val PARAMS_OBSERVATION = "PARAMS_OBSERVATION"
        const val PARAMS_SOURCE_BEAN = "PARAMS_SOURCE_BEAN"
        const val TAG = "ExploringBottomSheet"

        /** The sources are requested for the event's message in the active chat. */
        fun newInstance(event: ObservationEvent): ObservationListBottomSheet = ObservationListBottomSheet().apply {
            arguments = Bundle().apply {
                putParcelable(PARAMS_SOURCE_BEAN, RequestMessageSource(ChatCache.activeChatId, event.observationId, event.messageId))
            }
        }
    }

    private var _binding: DialogObservationListBottomSheetBinding? = null
    /**
     * Valid only after onCreateDialog assigns _binding; earlier access throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var behavior: BottomSheetBehavior<View>
    /**
     * Integer math on the screen height, for example 2400 px gives 1800 px.
     */
    private val peekHeight = (ScreenUtils.getScreenHeight() * 3) / 4

    private var rotationAnimator: ObjectAnimator? = null
    private lateinit var adapter: SearchObservationAdapter
    private var observationData: List<MessageSource>? = null
    private var sourceBean: RequestMessageSource? = null

    // 状态管理
    private var desiredState = BottomSheetBehavior.STATE_COLLAPSED // 期望的折叠状态
    private var isListErrorView = false // 错误状态标志

    // 抽离 BottomSheetCallback
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // While the error flag is set, any state change away from desiredState is reverted, so
            // the user cannot move the sheet out of it.
            if (isListErrorView && newState != desiredState) {
                // 当处于错误状态时，强制保持期望的状态
                behavior.state = desiredState
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 可用于实现滑动时的动画效果，当前为空
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Returns null when the key is absent, which makes setupData fetch from the network
            // instead.
            observationData = this.getParcelableArrayList<MessageSource>(PARAMS_OBSERVATION)
            sourceBean = this.getParcelable(PARAMS_SOURCE_BEAN)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        _binding = DialogObservationListBottomSheetBinding.inflate(
            layoutInflater, FrameLayout(requireContext()), false
        )

        with(dialog) {
            window?.setNavigationBarColor(Color.WHITE)
            setContentView(binding.root)
            window?.setDimAmount(0.2f)
            // behavior is assigned only here, when the dialog is shown, so anything running
            // earlier must check ::behavior.isInitialized as setDraggable does.
            setOnShowListener { showListener ->
                val bottomSheet = (showListener as BottomSheetDialog)
                    .findViewById<View>(R.id.design_bottom_sheet)

                bottomSheet?.apply {
                    setBackgroundResource(R.drawable.shape_bottom_sheet_dialog_bg)
                    this@ObservationListBottomSheet.behavior = BottomSheetBehavior.from<View>(this).apply {
                        isFitToContents = true
                        this.peekHeight = this@ObservationListBottomSheet.peekHeight
                        state = BottomSheetBehavior.STATE_COLLAPSED
                        // 添加 BottomSheetCallback
                        addBottomSheetCallback(bottomSheetCallback)
                        // 设置 skipCollapsed 为 true 以跳过折叠状态
                        skipCollapsed = true
                    }
                }
            }
        }

        // setupView must run first because it creates the adapter; setupData may call showListView
        // at once, which would hit the uninitialized lateinit adapter.
        setupView()
        setupData()
        return dialog
    }

    private fun setupData() {
        if (observationData != null) {
            showListView(observationData!!)
        } else {
            setupObservationListData()
        }
    }

    private fun setupRecyclerView() {
        adapter = SearchObservationAdapter()
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ObservationListBottomSheet.adapter
            addItemDecoration(
                MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL).apply {
                    setDividerColorResource(requireContext(), R.color.main_input_bg)
                    isLastItemDecorated = false
                }
            )
        }
    }

    private fun setupView() {
        // The loading area is the peek height minus 74 dp, using system display metrics; at
        // density 3, 1800 px minus 222 px gives 1578 px.
        binding.loadingLayout.setHeight(
            peekHeight - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 74f, Resources.getSystem().displayMetrics
            ).toInt()
        )
        showLoading()
        setupRecyclerView()
        binding.backButton.setOnClickListener {
            dismiss()
        }
    }

    private fun setupObservationListData() {
        // Runs off the main thread; with no request bean it returns without touching the UI, so
        // the loading view stays.
        lifecycleScope.launch(Dispatchers.Default) {
            val sourcesBean = sourceBean ?: return@launch
            val result = requestObservationList(sourcesBean)
            // Views are touched only on Main; on failure nothing changes and the spinner keeps
            // turning, while null data shows an empty list titled with 0 pages.
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val sources = result.data?.sources ?: emptyList()
                    showListView(sources)
                }
            }
        }
    }

    /**
     * Catches every Throwable, including coroutine cancellation, and wraps it as ApiErrorResponse
     * so the caller only checks isSuccess.
     */
    private suspend fun requestObservationList(source: RequestMessageSource): ApiResponse<MessageSourceBean> {
        return try {
            // 请求消息来源列表
            RebekaApi.getRebekaApi(ChatService::class.java).getMessageSource(source)
        } catch (e: Throwable) {
            ApiErrorResponse(e)
        }
    }

    fun showListView(list: List<MessageSource>) {
        cancelLoading()
        binding.recyclerView.show()
        binding.loadingLayout.hide()
        // A copy of the list with SearchFooter appended, so three sources become four items while
        // the title still counts three.
        adapter.submitList(list.toList() + listOf(SearchFooter))
        isListErrorView = false
        // Does nothing if the behavior is not yet attached, as when a passed list is shown during
        // onCreateDialog before the dialog appears.
        setDraggable(true)
        binding.titleText.text = "来源于" + list.size + "个网页"
    }

    private fun showLoading() {
        // The animator is built once and reused, turning one full circle per 1000 ms at a steady
        // speed, without end.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(binding.loadingImage, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
            }
        }
        rotationAnimator?.start()
    }

    private fun cancelLoading() {
        rotationAnimator?.cancel()
    }

    private fun setDraggable(draggable: Boolean) {
        if (::behavior.isInitialized) {
            behavior.isDraggable = draggable
        }
    }

    override fun onDestroy() {
        // The infinite animation is cancelled and dropped here, since nothing else stops it when
        // the list never arrives.
        cancelLoading()
        rotationAnimator = null
        super.onDestroy()
    }
}
