/*
 * Renders an exception bubble that shows the element's text and, when the element allows retry, a
 * tinted retry icon with a click handler on the whole bubble. A click reads the current message id
 * from the injected DotsAIMessageInfoProvider. It then asks the injected ChatAgentContext to
 * resend that message with reason RETRY_RECEIVE.
 */
package com.lorvodex.dots.element.binder.exception

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.lorvodex.base.terpsi.inject
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.manager.resendMessage
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.rebeka.dots.R
import com.lorvodex.xhstheme.SkinConfig

class DotsExceptionElementPage : DotsSimpleElementPage<DotsExceptionElement>() {

    /** AI 消息的信息提供者 */
    private val aiMessageInfoProvider: DotsAIMessageInfoProvider by inject()

    /** ChatAgentContext，用于重发消息 */
    private val consumerContext: ChatAgentContext by inject()

    /**
     * 不拷贝 Exception 气泡的文本内容
     */
    override fun disableCopy(): Boolean {
        return true
    }

    override fun layoutResId(): Int {
        return R.layout.dots_element_exception
    }

    override fun onBindData(element: DotsExceptionElement) {
        view?.findViewById<TextView>(R.id.tv_error)?.text = element.text

        val retryButton = view?.findViewById<ImageView>(R.id.iv_retry)
        retryButton?.visibility = if (element.retryButtonCanShow) View.VISIBLE else View.GONE
        // The tint is applied whether the icon is shown or hidden.
        retryButton?.let { applyEngageBarDefaultTint(it) }

        // 可重试时点击整个气泡重发当前消息
        if (element.retryButtonCanShow) {
            view?.isClickable = true
            view?.setOnClickListener {
                handleRetry()
            }
        } else {
            // Clearing both matters when this page is bound again with a non-retryable element,
            // since a listener from the earlier bind would otherwise still resend.
            view?.setOnClickListener(null)
            view?.isClickable = false
        }
    }

    /**
     * 按当前皮肤选择占位色为图标着色
     */
    private fun applyEngageBarDefaultTint(view: ImageView) {
        // Dark skins get the night placeholder colour and light skins get the regular one.
        @ColorRes val colorRes = if (!SkinConfig.isLightSkin()) {
            R.color.reds_Placeholder_night
        } else {
            R.color.reds_Placeholder
        }
        view.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
    }

    /**
     * 处理重试点击，重发当前消息
     */
    private fun handleRetry() {
        val messageId = aiMessageInfoProvider.messageId
        // An empty id leaves nothing to resend, so the click does nothing.
        if (messageId.isEmpty()) return
        consumerContext.resendMessage(messageId, reason = DotsResendReason.RETRY_RECEIVE)
    }
}
