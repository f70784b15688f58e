/*
 * Shows a location-permission hint row in a chat page: hint text beside an action button, which
 * emits an event and logs a tracking click when tapped. Callers push a message through setData,
 * which wraps it in DataState.Success on hintDataFlow, the flow handed to the base class by
 * createDataFlow. Rendering instead follows the view model's message flow, filling a single-line
 * and a multi-line layout with the same texts. After layout, updateButtonVisibility measures the
 * texts and keeps only the layout that fits.
 */
package com.lorvodex.dot_agent_page.agent.content.message.location

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.databinding.ChatGoToOpenLocationLayoutBinding
import com.dalvario.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

class DotsLocationPermissionHintPage(
    private val hostContext: Context,
) : IViewPage<DotsLocationPermissionHintMessage, DotsLocationPermissionHintEvent, DotsLocationPermissionHintViewModel>() {

    private lateinit var binding: ChatGoToOpenLocationLayoutBinding
    /**
     * Holds NotStarted until the first setData call.
     */
    private val hintDataFlow = MutableStateFlow<DataState<DotsLocationPermissionHintMessage>>(DataState.NotStarted)

    override fun viewModelClass(): KClass<out DotsLocationPermissionHintViewModel> {
        return DotsLocationPermissionHintViewModel::class
    }

    override fun getContext(): Context = hostContext

    fun setData(item: DotsLocationPermissionHintMessage) {
        coroutineScope.launch {
            hintDataFlow.emit(DataState.Success(item))
        }
    }

    override fun createView(context: Context, container: ViewGroup?): View {
        binding = ChatGoToOpenLocationLayoutBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onViewCreated(root: View) {
        // Each non-null message re-runs render, which also reassigns every listener on the two
        // buttons.
        viewModel.message.filterNotNull().onEach(::render).launchIn(coroutineScope)
    }

    override fun createDataFlow(): MutableStateFlow<DataState<DotsLocationPermissionHintMessage>> {
        return hintDataFlow
    }

    private fun render(message: DotsLocationPermissionHintMessage) {
        binding.hintLeftSingle.text = message.hintText
        binding.hintLeftMulti.text = message.hintText
        binding.hintRightSingle.text = message.actionText
        binding.hintRightMulti.text = message.actionText
        // The single-line layout is shown first, and stays if the width check in
        // updateButtonVisibility returns early.
        binding.singleLineContainer.isVisible = true
        binding.multiLineContainer.isVisible = false
        binding.hintRightSingle.setOnClickListener { view ->
            coroutineScope.launch {
                // emit suspends, so it runs in the page scope while the tracking call runs at once
                // on the click thread.
                event.permissionHintFlow.emit(Unit)
            }
            UBATrackerUtils.locationHintClick(UBATrackerUtils.getSessionType(view.context))
        }
        binding.hintRightMulti.setOnClickListener { view ->
            coroutineScope.launch {
                event.permissionHintFlow.emit(Unit)
            }
            UBATrackerUtils.locationHintClick(UBATrackerUtils.getSessionType(view.context))
        }
        // Dims a button to 0.6 alpha while pressed and restores it on release or cancel.
        val feedbackListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            // Returning false leaves the event unconsumed, so the click listeners still fire.
            false
        }
        binding.hintRightSingle.setOnTouchListener(feedbackListener)
        binding.hintRightMulti.setOnTouchListener(feedbackListener)

        // 布局完成后检测提示文字和按钮能否放在同一行
        binding.root.post {
            updateButtonVisibility()
        }
    }

    private fun updateButtonVisibility() {
        val rootWidth = binding.rootLayout.width - binding.rootLayout.paddingStart - binding.rootLayout.paddingEnd
        // A zero width means the view has not been laid out yet, so the current layout is kept.
        if (rootWidth <= 0) return

        // UNSPECIFIED measures each text at its natural, unwrapped width.
        binding.hintLeftSingle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        binding.hintRightSingle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val paddingMid = binding.root.resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_4)
        // With hint 200px, button 80px, gap 8px and an inner width of 300px, 288 <= 300 keeps one
        // line; at 280px the multi-line layout is used.
        val isSingleLineFit = (binding.hintLeftSingle.measuredWidth + binding.hintRightSingle.measuredWidth + paddingMid) <= rootWidth

        binding.singleLineContainer.visibility = if (isSingleLineFit) View.VISIBLE else View.GONE
        binding.multiLineContainer.visibility = if (isSingleLineFit) View.GONE else View.VISIBLE

        // A new layout pass is requested only when switching to the multi-line layout.
        if (!isSingleLineFit) {
            binding.rootLayout.requestLayout()
        }
    }
}
