/*
 * Renders a chat answer's report card (title, summary and a two-layer cover stack) as a MultiType
 * list row. The binder creates each holder with the optional click callback and hands every item
 * to bindData. bindData first runs the base holder's bind, then sizes the selectable shadow view,
 * fills in the text and covers, wires the clicks and reports an exposure event. A click enters
 * select mode while the item is in selected mode; otherwise it tracks a click and passes the
 * report data and message id to the callback.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setWidth
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerReportCardLayoutBinding
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.model.ReportImage
import com.lorvodex.ui.roudview.RoundConstraintLayout
import com.lorvodex.xhs.log.XHSLog

/**
 * When reportClickListener is null, clicks are still logged and tracked, but nothing is opened.
 */
class ChatAnswerReportCardViewBinder(
    private val reportClickListener: ((ReportData, String) -> Unit)? = null
) : ItemViewBinder<ChatAnswerReportCard, ChatAnswerReportCardViewBinder.ChatAnswerReportCardViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerReportCardViewHolder {
        val binding = ChatAnswerReportCardLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerReportCardViewHolder(binding, reportClickListener)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerReportCardViewHolder,
        item: ChatAnswerReportCard
    ) {
        holder.bindData(item)
    }

    class ChatAnswerReportCardViewHolder(
        private val binding: ChatAnswerReportCardLayoutBinding,
        private val reportClickListener: ((ReportData, String) -> Unit)?
    ) : ChatBaseViewHolder<ChatAnswerReportCard>(binding.root) {

        init {
            // These fields come from the base holder and are assigned once, when the holder is
            // created. Because the field refers to the same shadow layout, the width set in
            // bindData applies to that layout.
            selectIcon = binding.selectImage
            selectView = binding.shadowLayout
        }

        /**
         * The round layout is found by id on each call.
         */
        override fun getSelectableViews(): List<View> = listOf(itemView.findViewById<RoundConstraintLayout>(R.id.round_layout))

        fun bindData(itemData: ChatAnswerReportCard) {
            super.bind(itemData)

            // The shadow view's width is the screen width minus 20dp, measured with the system
            // display metrics. For example, a 1080px screen at density 3 gives 1080 - 60 = 1020px.
            selectView.setWidth(ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            ).toInt())

            val reportData = itemData.reportData
            XHSLog.infoAppLog(TAG, "bindData: title=${reportData.title} ,summary = ${reportData.summary}")
            binding.reportTitle.text = reportData.title
            binding.reportSummary.text = reportData.summary
            bindCoverImages(reportData.images.orEmpty())
            // One lambda serves both the card and its button, so both behave the same. The lambda
            // captures this bind's itemData and reads isSelectedMode when the click happens, not
            // when the row is bound.
            val onReportCardClick: (View) -> Unit = {
                if (itemData.isSelectedMode) {
                    enterSelectMode()
                } else {
                    XHSLog.infoAppLog(TAG, "viewReport: url=${reportData.reportH5}")
                    UBATrackerUtils.reportCardClick(itemData.msgId, itemData.researchId, sessionType)
                    reportClickListener?.invoke(reportData, itemData.msgId)
                }
            }
            // Listeners are set again on every bind, which replaces the ones left by the item this
            // recycled holder showed before.
            binding.roundLayout.setOnClickListener(onReportCardClick)
            binding.viewReportButton.setOnClickListener(onReportCardClick)
            
            // 曝光上报
            UBATrackerUtils.reportCardExpose(itemData.msgId, itemData.researchId, sessionType)
        }

        /**
         * Both cover views are made visible on every bind. With no images, both show default
         * drawables. Otherwise the first URL fills the bordered front cover, and the second URL
         * (if there is one) fills the back cover; without it the default back drawable is used.
         */
        private fun bindCoverImages(images: List<ReportImage>) {
            binding.coverBackImage.isVisible = true
            binding.coverFrontImage.isVisible = true
            when {
                images.isEmpty() -> {
                    binding.coverBackImage.setImageResource(R.drawable.dr_cover_back)
                    bindDefaultCoverFront()
                }

                else -> {
                    if (images.isNotEmpty()) {
                        // Half of 1dp, truncated to whole pixels: 1px at density 3, but 0 at
                        // density 1, which leaves no border. The padding equals the stroke width,
                        // so the image sits inside the border.
                        val borderWidth = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            1f,
                            Resources.getSystem().displayMetrics
                        ).toInt() / 2
                        binding.coverFrontImage.setImageURI(images[0].url)
                        binding.coverFrontContainer.setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
                        binding.coverFrontContainer.delegate.setStrokeStyle {
                            strokeWidth = borderWidth.toFloat()
                        }
                    }

                    if (images.size > 1) {
                        binding.coverBackImage.setImageURI(images[1].url)
                    } else {
                        binding.coverBackImage.setImageResource(R.drawable.dr_cover_back)
                    }
                }
            }
        }

        /**
         * Setting the stroke to 0 and the padding to 2dp undoes the border that an earlier
         * URL-based bind may have left on this recycled holder.
         */
        private fun bindDefaultCoverFront() {
            binding.coverFrontImage.setImageResource(R.drawable.dr_cover_front)
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                Resources.getSystem().displayMetrics
            ).toInt()
            binding.coverFrontContainer.setPadding(padding, padding, padding, padding)
            binding.coverFrontContainer.delegate.setStrokeStyle {
                strokeWidth = 0f
            }
        }
    }

    companion object {
        private const val TAG = "dian-dr-ReportCardViewBinder"
    }

}
