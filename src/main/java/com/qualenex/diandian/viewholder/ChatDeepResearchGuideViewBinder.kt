/*
 * Renders a chat card that offers to build a guide: a text block plus a tap target that fades and
 * shrinks away, then reports the tap. The binder creates holders and sends full binds to
 * bindAndTrack, which resets the button, fills the text and logs an impression. A payload carrying
 * a new item goes to bindData instead, which only refreshes the text, the selection icon and
 * visibility. Each holder keeps its running animator and the button's original height between
 * binds, so a recycled view can be restored.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatDeepResearchGuideLayoutBinding
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.lorvodex.xhs.log.XHSLog

/**
 * Deep Research Guide ViewBinder — displays a card with guide text and a "make guide" button.
 */
class ChatDeepResearchGuideViewBinder(
    private val clickListener: ((String, String) -> Unit)? = null
) : ItemViewBinder<ChatAnswerDeepResearchGuide, ChatDeepResearchGuideViewBinder.DeepResearchGuideViewHolder>() {

    companion object {
        private const val TAG = "ChatDeepResearchGuideViewBinder"
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DeepResearchGuideViewHolder {
        // Inflation errors are logged and then rethrown, so the adapter still sees the failure.
        try {
            val binding = ChatDeepResearchGuideLayoutBinding.inflate(inflater, parent, false)
            XHSLog.debugAppLog(TAG, "onCreateViewHolder: binding created successfully")
            return DeepResearchGuideViewHolder(binding, clickListener)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "onCreateViewHolder failed: ${e.message}", e)
            throw e
        }
    }

    override fun onBindViewHolder(
        holder: DeepResearchGuideViewHolder,
        item: ChatAnswerDeepResearchGuide
    ) {
        holder.bindAndTrack(item)
    }

    override fun onBindViewHolder(
        holder: DeepResearchGuideViewHolder,
        item: ChatAnswerDeepResearchGuide,
        payloads: List<Any>
    ) {
        // Only the first payload is checked. If it is a ChatAnswerDeepResearchGuide, that payload
        // object (not item) is rendered through bindData, which skips the button reset, the
        // selection clear and impression tracking; any other payload falls back to super, which in
        // MultiType runs the two-argument bind and so bindAndTrack.
        if (payloads.isNotEmpty()) {
            val newData = payloads.first() as? ChatAnswerDeepResearchGuide
            if (newData != null) {
                holder.bindData(newData)
            } else {
                super.onBindViewHolder(holder, item, payloads)
            }
        } else {
            super.onBindViewHolder(holder, item, payloads)
        }
    }

    /**
     * ViewHolder for deep research guide card.
     */
    inner class DeepResearchGuideViewHolder(
        val binding: ChatDeepResearchGuideLayoutBinding,
        private val buttonClickListener: ((String, String) -> Unit)?
    ) : ChatBaseViewHolder<ChatAnswerDeepResearchGuide>(binding.root) {

        override fun getSelectableViews(): List<View> = emptyList()

        /**
         * Set of the current disappear animation, kept so resetButtonState can cancel it when the
         * holder is rebound.
         */
        private var buttonAnimator: AnimatorSet? = null
        /**
         * Button height from the layout params, captured before the first shrink; it stays null
         * until then, so resetButtonState restores no size on a holder that never animated.
         */
        private var savedButtonHeight: Int? = null
        private var savedButtonMinHeight = 0

        /**
         * Undoes playButtonDisappearAnimation's effects on size, alpha and enabled state;
         * visibility is left to the caller.
         */
        private fun resetButtonState() {
            buttonAnimator?.cancel()
            buttonAnimator = null
            val button = binding.btnMakeGuide
            savedButtonHeight?.let { h ->
                val p = button.layoutParams
                p.height = h
                button.layoutParams = p
                button.minimumHeight = savedButtonMinHeight
            }
            button.alpha = 1f
            button.isEnabled = true
        }

        init {
            // Hands the select icon, the selectable container and the anchor view to the base
            // holder, then wires text selection on the guide text.
            selectIcon = binding.givSelect
            selectView = binding.clGuideLayout
            anchorView = binding.rclGuide
            binding.textSelectionLayout.isEnabled = true
            bindTextSelection(binding.textSelectionLayout, binding.tvGuideText)
            binding.givSelect.setOnClickListener { enterSelectMode() }
            setupTouchListener()
            // A tap on the card body does something only while the bound item is in selection
            // mode.
            binding.rclGuide.setOnClickListener { if (data?.isSelectedMode == true) enterSelectMode() }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun setupTouchListener() {
            // The listener returns true for every event, consuming the gesture, so a click counts
            // only when the finger lifts inside the bounds; on a 300-pixel-wide button, a lift at
            // x = 310 restores alpha without calling handleButtonClick.
            binding.btnMakeGuide.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                    MotionEvent.ACTION_UP -> {
                        view.alpha = 1f
                        if (event.x >= 0 && event.x <= view.width && event.y >= 0 && event.y <= view.height) {
                            handleButtonClick()
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> view.alpha = 1f
                }
                true
            }
        }

        fun bindData(itemData: ChatAnswerDeepResearchGuide) {
            data = itemData
            updateSelectView(itemData)
            // The icon changes only in selection mode; outside it, the icon keeps whatever it last
            // showed.
            if (itemData.isSelectedMode) {
                if (itemData.isSelected) {
                    selectIcon?.setImageResId(R.drawable.icon_chat_selected)
                } else {
                    selectIcon?.setImageResId(R.drawable.icon_chat_unselected)
                }
            }

            val content = itemData.content
            // A null or empty title falls back to a built-in sentence, and the button label below
            // follows the same rule.
            val guideText = content?.title?.takeIf { it.isNotEmpty() }
                ?: "我可以帮你做一份攻略，根据你的偏好规划路线和节奏，让你们拿着攻略就能直接出发。"
            binding.tvGuideText.text = guideText

            val buttonText = content?.buttonContent?.takeIf { it.isNotEmpty() }
                ?: "帮我做攻略"
            binding.tvButtonText.text = buttonText

            binding.givAngle.showIf(itemData.isShowAngle)
            binding.btnMakeGuide.showIf(!itemData.isButtonHidden)
        }

        open fun bindAndTrack(guide: ChatAnswerDeepResearchGuide) {
            super.bind(guide)

            // Clears any selection left from the item this recycled holder showed before.
            clearTextSelection()

            val content = guide.content
            val guideText = content?.title?.takeIf { it.isNotEmpty() }
                ?: "我可以帮你做一份攻略，根据你的偏好规划路线和节奏，让你们拿着攻略就能直接出发。"
            binding.tvGuideText.text = guideText

            val buttonText = content?.buttonContent?.takeIf { it.isNotEmpty() }
                ?: "帮我做攻略"
            binding.tvButtonText.text = buttonText

            binding.givAngle.showIf(guide.isShowAngle)
            // The reset runs before showIf, so the item's isButtonHidden flag decides whether the
            // button ends up shown.
            resetButtonState()
            binding.btnMakeGuide.showIf(!guide.isButtonHidden)

            // An impression is logged on every full bind of a visible button with a non-empty
            // msgId; the payload path through bindData logs none.
            if (!guide.isButtonHidden) {
                val msgId = guide.msgId
                if (!msgId.isNullOrEmpty()) {
                    UBATrackerUtils.trackPageGuideCardImpression(msgId, sessionType)
                }
            }
        }

        fun handleButtonClick() {
            // In selection mode the tap goes to enterSelectMode and skips tracking, the animation
            // and the listener.
            if (data?.isSelectedMode == true) {
                enterSelectMode()
                return
            }
            val buttonContent = data?.content?.buttonContent?.takeIf { it.isNotEmpty() }
                ?: "帮我做攻略"
            // msgId becomes an empty string when data or its msgId is null; the click is then not
            // tracked, but the listener still receives the empty id.
            val msgId = data?.msgId.orEmpty()

            XHSLog.debugAppLog(TAG, "Deep research guide button clicked, buttonContent=$buttonContent, msgId=$msgId")
            if (msgId.isNotEmpty()) {
                UBATrackerUtils.trackPageGuideCardClick(msgId, sessionType)
            }

            // The listener runs from the animation's end callback, so it fires about 200 ms after
            // the tap, once the button is gone.
            playButtonDisappearAnimation {
                buttonClickListener?.invoke(msgId, buttonContent)
            }
        }

        // ========== Animation ==========

        fun playButtonDisappearAnimation(onAnimationEnd: () -> Unit) {
            val button = binding.btnMakeGuide
            // The original height is captured only once, so a later animation on the same holder
            // does not record an already shrunk value of 0.
            if (savedButtonHeight == null) {
                savedButtonHeight = button.layoutParams.height
                savedButtonMinHeight = button.minimumHeight
            }
            // Android passes touches to an OnTouchListener only while the view is enabled, so
            // disabling here stops a second tap from starting another animation.
            button.isEnabled = false
            val alphaAnim = ObjectAnimator.ofFloat(button, View.ALPHA, 1f, 0f)
            // minimumHeight is animated through its setter from the measured height to 0, and each
            // frame copies the value into layoutParams.height, so a 120-pixel button steps down to
            // 0 over 200 ms while alpha falls from 1 to 0.
            val shrinkAnim = ObjectAnimator.ofInt(button, "minimumHeight", button.height, 0)
            shrinkAnim.addUpdateListener { animator ->
                val p = button.layoutParams
                p.height = animator.animatedValue as Int
                button.layoutParams = p
            }

            val animatorSet = AnimatorSet().apply {
                playTogether(alphaAnim, shrinkAnim)
                duration = 200
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // GONE removes the faded button from layout before the caller's callback
                        // runs.
                        button.visibility = View.GONE
                        onAnimationEnd()
                    }
                })
            }
            buttonAnimator = animatorSet
            animatorSet.start()
        }
    }
}
