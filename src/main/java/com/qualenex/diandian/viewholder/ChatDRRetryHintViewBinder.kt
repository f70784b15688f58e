/*
 * Renders a DR retry hint row made of a text label and an optional action button.
 * onCreateViewHolder saves the layout's default text in the label's tag. onBindViewHolder writes
 * either textTips or that saved text, so a recycled holder never keeps a previous item's label.
 * shouldShowActionButton decides whether the button appears. A tap goes to onRetryClick, which
 * uses isButtonExpired to choose which bus event to post, while onActionTouch only dims the button
 * during a press.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatDrRetryHintLayoutBinding
import com.qualenex.diandian.event.DRHintButtonExpiredEvent
import com.qualenex.diandian.event.DRRetryEvent
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.utils.DRHintSessionManager
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog

/**
 * DR 重试提示列表项。
 *
 * 展示逻辑：
 *  - textTips 或 actionTips 非空时设置对应文本（textTips / actionTips）
 *  - 仅当 actionTips 非空、按钮未被隐藏、且 researchId 为空或是当前研究会话时，才显示操作按钮
 *  - 点击操作按钮后隐藏按钮；若已过期，弹 toast 并通过 `CommonBus` post [DRHintButtonExpiredEvent]
 *  - 未过期时通过 `CommonBus` post [DRRetryEvent]
 */
class ChatDRRetryHintViewBinder : ItemViewBinder<ChatDRRetryHint, ChatDRRetryHintViewBinder.ChatDRRetryHintViewHolder>() {

    class ChatDRRetryHintViewHolder(val binding: ChatDrRetryHintLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The checks run in order, and each one logs its reason and returns false at the first
     * failure. An empty researchId skips the session check, so such a hint shows the button
     * whenever actionTips is set and the button is not hidden.
     */
    fun shouldShowActionButton(item: ChatDRRetryHint): Boolean {
        if (item.actionTips.isEmpty()) {
            XHSLog.infoAppLog(TAG, "shouldShowActionButton: actionTips 为空，不显示操作按钮")
            return false
        }
        if (item.isButtonHidden) {
            XHSLog.infoAppLog(TAG, "shouldShowActionButton: 按钮已被标记为隐藏，不显示操作按钮")
            return false
        }
        if (item.researchId.isNotEmpty() && !DRHintSessionManager.isCurrentResearch(item.researchId)) {
            XHSLog.infoAppLog(TAG, "shouldShowActionButton: 非当前 researchId，新攻略模式后不显示操作按钮")
            return false
        }
        return true
    }

    /**
     * expireAt is compared with epoch milliseconds, and a value of zero or below means the hint
     * never expires. For example, expireAt 1000 at time 1001 is expired, and expireAt 0 never is.
     */
    fun isButtonExpired(item: ChatDRRetryHint): Boolean {
        if (item.expireAt <= 0L) return false
        return System.currentTimeMillis() > item.expireAt
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ChatDRRetryHintViewHolder, item: ChatDRRetryHint) {
        val binding = holder.binding
        val isNewHint = item.textTips.isNotEmpty() || item.actionTips.isNotEmpty()
        XHSLog.infoAppLog(TAG, "onBindViewHolder: isNewHint=$isNewHint, textTips=${item.textTips}, actionTips=${item.actionTips}, expireAt=${item.expireAt}, researchId=${item.researchId}")
        // An empty textTips restores the text that the layout put there.
        if (isNewHint) {
            if (item.textTips.isNotEmpty()) {
                binding.hintText.text = item.textTips
            }
        }
        // The tag holds the text saved in onCreateViewHolder. If the tag is not a CharSequence,
        // the cast gives null and the label ends up empty.
        if (item.textTips.isEmpty()) binding.hintText.text = binding.hintText.tag as? CharSequence

        val shouldShow = shouldShowActionButton(item)

        if (shouldShow) {
            if (isNewHint && item.actionTips.isNotEmpty()) {
                binding.hintRetryBtn.text = item.actionTips
            }
            binding.hintRetryBtn.visibility = View.VISIBLE
            // The listener is set again on each bind, so it captures the item now shown in this
            // recycled row.
            binding.hintRetryBtn.setOnClickListener {
                onRetryClick(binding, this@ChatDRRetryHintViewBinder, item, it)
            }
            binding.hintRetryBtn.setOnTouchListener { v, event ->
                onActionTouch(v, event)
            }
        } else {
            // Clearing the click listener keeps a hidden button on a recycled row from posting
            // events for an item it no longer shows.
            binding.hintRetryBtn.visibility = View.GONE
            binding.hintRetryBtn.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatDRRetryHintViewHolder {
        val binding = ChatDrRetryHintLayoutBinding.inflate(inflater, parent, false)
        // This must run before any bind overwrites the text, because onBindViewHolder restores the
        // label from this tag.
        binding.hintText.tag = binding.hintText.text
        return ChatDRRetryHintViewHolder(binding)
    }

    companion object {
        private const val TAG = "ChatDRRetryHintViewBinder"

        /**
         * The button is hidden before the expiry check, so it disappears in both outcomes. An
         * expired tap shows a toast, posts only DRHintButtonExpiredEvent, and returns early. A tap
         * that has not expired posts DRRetryEvent with the item's traceId, drTaskType and
         * researchId.
         */
        private fun onRetryClick(binding: ChatDrRetryHintLayoutBinding, binder: ChatDRRetryHintViewBinder, item: ChatDRRetryHint, it: View) {
            binding.hintRetryBtn.visibility = View.GONE
            if (binder.isButtonExpired(item)) {
                XHSLog.infoAppLog(TAG, "onClick: 已过期，弹 toast 并隐藏按钮, researchId=${item.researchId}")
                val toastText = it.context.getString(R.string.dots_dr_retry_expired_toast)
                CommonToast.showToast(toastText)
                CommonBus.post(DRHintButtonExpiredEvent(item.researchId))
                return
            }
            CommonBus.post(DRRetryEvent(item.traceId, item.drTaskType, item.researchId))
        }

        /**
         * Returns false for every action, so the touch still reaches the click listener. The alpha
         * goes back to full on ACTION_UP or ACTION_CANCEL, which also covers a press that slides
         * off the button.
         */
        private fun onActionTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.6f
                    return false
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1.0f
                    return false
                }
            }
            return false
        }
    }
}
