/*
 * Shows a hint row asking the user to turn on location, with text chosen by hint type and a
 * tappable action view on the right. Each bind fills both a single-line and a multi-line copy of
 * the layout, starts with the single-line one, and wires the same click and touch handling to both
 * action views. It then posts updateHintLayout, which measures the single-line views at natural
 * size and switches to the multi-line container if they don't fit. A click posts
 * OpenLocationSettingEvent on CommonBus with the item's type and records a tracking event.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatGoToOpenLocationLayoutBinding
import com.qualenex.diandian.event.OpenLocationSettingEvent
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.LocationHintType
import com.lorvodex.utils.rx.CommonBus

class ChatOpenLocationViewBinder : ItemViewBinder<ChatOpenLocationHint, ChatOpenLocationViewBinder.ChatOpenLocationViewHolder>() {

    class ChatOpenLocationViewHolder(val binding: ChatGoToOpenLocationLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        @JvmStatic
        fun onLocationHintClick(item: ChatOpenLocationHint, view: View) {
            CommonBus.post(OpenLocationSettingEvent(item.type))
            val sessionType = UBATrackerUtils.getSessionType(view.context)
            UBATrackerUtils.locationHintClick(sessionType)
        }

        @JvmStatic
        fun onLocationTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
            }
            return false
        }

        @JvmStatic
        fun postHintLayout(binder: ChatOpenLocationViewBinder, binding: ChatGoToOpenLocationLayoutBinding) {
            binder.updateHintLayout(binding)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatOpenLocationViewHolder {
        val binding = ChatGoToOpenLocationLayoutBinding.inflate(inflater, parent, false)
        return ChatOpenLocationViewHolder(binding)
    }

    fun updateHintLayout(binding: ChatGoToOpenLocationLayoutBinding) {
        val singleContainer = binding.singleLineContainer
        val multiContainer = binding.multiLineContainer
        val hintLeftSingle = binding.hintLeftSingle
        val hintRightSingle = binding.hintRightSingle
        val rootContainer = binding.rootLayout

        // This is the inner width without horizontal padding. Before the root has been laid out
        // its width is 0, so the method returns and keeps the single-line layout set during bind.
        val containerWidth = rootContainer.width - (rootContainer.paddingStart + rootContainer.paddingEnd)
        if (containerWidth <= 0) {
            return
        }

        // UNSPECIFIED specs measure each view at its natural, unconstrained width, so the result
        // does not depend on the current container.
        hintLeftSingle.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        hintRightSingle.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val leftWidth = hintLeftSingle.measuredWidth
        val rightWidth = hintRightSingle.measuredWidth
        val spacing = hintRightSingle.resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_4)

        // For example, left 200px, spacing 8px and right 80px need 288px. A containerWidth of 300
        // keeps the single line, while 280 switches to the multi-line container.
        if (leftWidth + spacing + rightWidth <= containerWidth) {
            singleContainer.visibility = View.VISIBLE
            multiContainer.visibility = View.GONE
        } else {
            singleContainer.visibility = View.GONE
            multiContainer.visibility = View.VISIBLE
            // Asks the root to measure again after the containers are swapped.
            rootContainer.requestLayout()
        }
    }

    override fun onBindViewHolder(
        holder: ChatOpenLocationViewHolder,
        item: ChatOpenLocationHint
    ) {
        val binding = holder.binding

        // Each LocationHintType value maps to its own string resource, and the same text fills
        // both containers.
        val text = when (item.type) {
            LocationHintType.LOCATION_SERVICE -> binding.root.context.getString(R.string.dots_location_service_hint)
            LocationHintType.APP_PERMISSION -> binding.root.context.getString(R.string.dots_dianDianEmbedXiaoHongShu_locationServiceEnable)
        }
        binding.hintLeftSingle.text = text
        binding.hintLeftMulti.text = text

        // Default to the single-line layout until it has been measured
        binding.singleLineContainer.visibility = View.VISIBLE
        binding.multiLineContainer.visibility = View.GONE

        // Both action views share one listener, so whichever container is visible behaves the
        // same.
        val listener = View.OnClickListener {
            onLocationHintClick(item, it)
        }
        binding.hintRightSingle.setOnClickListener(listener)
        binding.hintRightMulti.setOnClickListener(listener)

        val touchListener = View.OnTouchListener { view, event ->
            onLocationTouch(view, event)
        }
        binding.hintRightSingle.setOnTouchListener(touchListener)
        binding.hintRightMulti.setOnTouchListener(touchListener)

        // Choose single- or multi-line layout once the root has been laid out
        binding.root.post {
            // Passes this binder so the static helper can call back into it.
            postHintLayout(this, binding)
        }
    }

}
