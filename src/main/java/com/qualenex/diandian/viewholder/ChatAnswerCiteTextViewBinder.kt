/*
 * Renders a ChatAnswerCiteText as a bubble of linked text. The binder inflates the layout and
 * passes each bind to the ViewHolder. The holder clears any text selection, logs a one-time cite
 * badge exposure, places cite icons, sets the text and margins, then posts a measurement that
 * narrows the bubble to its widest line. The holder's pixel sizes are computed once from the
 * system display metrics and are shared by setTextWidth and the posted width update. Each method
 * first asks PatchProxy, and when it reports the call as handled, its result replaces the method
 * body.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setMarginBottom
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.showIf
import com.qualenex.diandian.databinding.ChatAnswerCiteTextLayoutBinding
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.CiteTagParser
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

import kotlin.math.max

class ChatAnswerCiteTextViewBinder :
    ItemViewBinder<ChatAnswerCiteText, ChatAnswerCiteTextViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val result = PatchProxy.proxy2Para(inflater, parent, this, ChatAnswerCiteTextViewBinder::class.java, 38301)
        if (result.isSupported) {
            return result.result as ViewHolder
        }
        return ViewHolder(ChatAnswerCiteTextLayoutBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatAnswerCiteText) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, ChatAnswerCiteTextViewBinder::class.java, 38300)) {
            return
        }
        holder.bind(item)
    }

    class ViewHolder(val binding: ChatAnswerCiteTextLayoutBinding) :
        ChatBaseViewHolder<ChatAnswerCiteText>(binding.root) {
        /**
         * 16dp of horizontal padding on each side of the text; at density 2 this is 32px, so
         * setTextWidth makes textContainer 64px wider than answerText.
         */
        val citePaddingPx =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics,
            ).toInt()
        val marginBottomPx =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                7.8f,
                Resources.getSystem().displayMetrics,
            ).toInt()
        /**
         * Width the text reaches when it wraps; for example, a 1080px screen at density 3 gives
         * 1080 - 201 = 879px. scheduleWidthUpdate only shrinks text that is at least this wide.
         */
        val maxTextWidth: Int =
            ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                67f,
                Resources.getSystem().displayMetrics,
            ).toInt()

        /**
         * Hands the layout's views to the inherited select fields, lets clickable spans respond to
         * taps through LinkMovementMethod, enters select mode on a plain tap, and wires the
         * selection view to answerText.
         */
        init {
            selectIcon = binding.selectImage
            selectView = binding.textLayout
            anchorView = binding.answerText
            binding.answerText.movementMethod = LinkMovementMethod.getInstance()
            binding.answerText.setOnClickListener {
                if (PatchProxy.proxyVoid2Para(this, it, null, ViewHolder::class.java, 37989)) {
                    return@setOnClickListener
                }
                enterSelectMode()
            }
            binding.textSelection.isEnabled = true
            bindTextSelection(binding.textSelection, binding.answerText)
        }

        override fun getSelectableViews(): List<View> {
            val result = PatchProxy.proxy0Para(this, ViewHolder::class.java, 37988)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as List<View>
            }
            return emptyList()
        }

        override fun bind(itemData: ChatAnswerCiteText) {
            if (PatchProxy.proxyVoid1Para(itemData, this, ViewHolder::class.java, 37972)) {
                return
            }
            super.bind(itemData)
            clearTextSelection()
            trackExposure(itemData)
            // Prefer the pre-built spanned CharSequence, otherwise fall back to plain content string.
            val spannedContent: CharSequence = itemData.spanned ?: itemData.content
            // Insert cite tag icons where placeholder characters are present
            if (spannedContent is Spannable && spannedContent.toString().contains("\ufffc")) {
                CiteTagParser.ensureCiteIcons(spannedContent, itemView.context)
            }
            // Reset width so that a new/changed string can be remeasured cleanly.
            if (binding.answerText.text.toString() != spannedContent.toString()) {
                // A fixed width left by an earlier shrink would otherwise wrap the new text at the
                // old size; when the string is unchanged, the shrunk width is kept and no reset
                // happens.
                setTextWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            binding.answerText.text = spannedContent
            binding.angleImage.showIf(true)
            binding.wrapper.setMarginTop(itemData.marginTop)
            binding.textContainer.setMarginBottom(marginBottomPx)
            // Must run after the text is set, since the posted check reads the layout built from
            // it.
            scheduleWidthUpdate()
        }

        // Cite badge exposure tracking: fires once per msgId so that repeated binds
        // do not produce duplicates.
        fun trackExposure(item: ChatAnswerCiteText) {
            if (PatchProxy.proxyVoid1Para(item, this, ViewHolder::class.java, 37986)) {
                return
            }
            val msgId = item.msgId
            // Tracking fires only for a non-empty msgId that add reports as newly stored in
            // ChatCache.preloadIds, so a second bind of the same id neither tracks nor logs.
            if (msgId.isNotEmpty() && ChatCache.preloadIds.add(msgId)) {
                UBATrackerUtils.trackCiteBadgeExposure(msgId, sessionId, "text", sessionType)
                XHSLog.debugAppLog(TAG, "Track cite badge exposure: msgId=$msgId type=text")
            }
        }

        fun setTextWidth(width: Int) {
            if (PatchProxy.proxyVoid1Para(width, this, ViewHolder::class.java, 37982)) {
                return
            }
            val params = binding.answerText.layoutParams
            params.width = if (width == ViewGroup.LayoutParams.WRAP_CONTENT) width else width
            binding.answerText.layoutParams = params

            val wrapperParams = binding.textContainer.layoutParams
            // WRAP_CONTENT is passed through to both views; any other width is the text width plus
            // padding on both sides, e.g. 851px of text at density 3 gives 851 + 96 = 947px.
            wrapperParams.width = if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                (citePaddingPx * 2) + width
            }
            binding.textContainer.layoutParams = wrapperParams
        }

        // Once the text fills the maximum width, shrink it to its widest laid-out line.
        fun scheduleWidthUpdate() {
            if (PatchProxy.proxyVoid0Para(this, ViewHolder::class.java, 37979)) {
                return
            }
            // Posted so it runs after the view has been laid out with the new text; a holder
            // detached by then, or text narrower than maxTextWidth, is left unchanged.
            binding.answerText.post {
                if (PatchProxy.proxyVoid1Para(this, null, ViewHolder::class.java, 37990)) {
                    return@post
                }
                if (!binding.answerText.isAttachedToWindow) {
                    return@post
                }
                if (binding.answerText.width < maxTextWidth) {
                    return@post
                }
                // A wrapped TextView takes the full width even when no line fills it; the widest
                // line, e.g. 850.3px out of 850.3 and 612.0, is rounded up to 851px so the width
                // is never below what the line needs.
                val layout = binding.answerText.layout ?: return@post
                var maxLineWidth = 0f
                for (i in 0 until layout.lineCount) {
                    maxLineWidth = max(maxLineWidth, layout.getLineWidth(i))
                }
                setTextWidth(kotlin.math.ceil(maxLineWidth.toDouble()).toInt())
            }
        }
    }

    companion object {
        private const val TAG = "ChatAnswerCiteTextVB"
    }
}
