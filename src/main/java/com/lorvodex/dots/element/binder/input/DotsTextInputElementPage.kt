/*
 * Renders a user's text input as a right-aligned chat bubble and wires up its tap and long-press
 * actions. onBindContent stores the element, applies a fixed bubble style, then rebuilds the text
 * with a 24dp line-height span. It adds a dashed underline only when the element is the latest one
 * and share-image mode is off, and makes the container clickable only for the latest element. A
 * tap refills the input and may report a click, while the menu handlers copy, edit, share or
 * delete. currentElement is set at bind time and read by the click listener, so taps before the
 * first bind do nothing.
 */
package com.lorvodex.dots.element.binder.input

import android.content.ClipData
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.lorvodex.android.pasteboard.XYPasteboardManager
import com.lorvodex.dots.component.bubble.DotsBubbleContainerView
import com.lorvodex.dots.component.bubble.DotsBubbleStyle
import com.lorvodex.dots.component.bubble.DotsBubbleWidthMode
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleContentType
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuHandlers
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.dots.manager.fillInput
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.manager.onDeleteSingleMessage
import com.lorvodex.dots.manager.onShareSingleMessage
import com.lorvodex.dots.markdown.span.DotsPrecisionLineHeightSpan
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.language.XYLanguageCenter
import com.lorvodex.redview.ColorSet
import com.lorvodex.redview.textspan.AdvanceUnderlineSpan
import com.lorvodex.redview.textspan.DashLineConfig
import com.lorvodex.redview.textspan.LineStyle
import com.lorvodex.rebeka.dots.R
import com.lorvodex.widgets.toast.XHSToast

/**
 * 文本输入元素（用户输入气泡）。
 *
 * === 点击机制 ===
 * 点击最新一条用户消息气泡 → 触发 fillInput 进入编辑态。
 */
open class DotsTextInputElementPage : DotsInputElementPage<DotsTextInputElement>() {

    companion object {
        private const val TAG = "DotsTextInputElementPage"
        private const val COPY_LABEL = "dots_input"

        /** 用户输入气泡的专属风格 */
        private val USER_INPUT_TEXT_STYLE = DotsBubbleStyle(
            alignment = "end",             // 右侧对齐
            maxWidthPercent = 0.8f,        // 限制最大宽度，避免顶到屏幕边缘
            widthMode = DotsBubbleWidthMode.WRAP,
            backgroundColor = "#14000000",   // 浅色模式半透明黑
            backgroundColorDark = "#12FFFFFF",    // 深色模式半透明白
            cornerRadiusDp = 18f,        // 统一为 18
            paddingStartDp = 16f,
            paddingTopDp = 16f,
            paddingEndDp = 12f,
            paddingBottomDp = 13f
        )

        /**
         * Built once and shared by every bubble; 24dp is converted with the system display metrics
         * and truncated, so a density of 2.75 gives 66px.
         */
        private val PRECISION_LINE_HEIGHT_SPAN = DotsPrecisionLineHeightSpan(
            lineHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )

        /** 可编辑态下展示的虚线下划线 Span（惰性初始化） */
        private val DASHED_UNDERLINE_SPAN by lazy {
            // Created on first use, which happens when an editable bubble is bound outside
            // share-image mode; the line is 1dp thick, sits 3dp below, with 2dp dashes and 2dp
            // gaps, all in system-metric pixels.
            AdvanceUnderlineSpan(
                lineStyle = LineStyle.DASH,
                lineColorSet = ColorSet.fromResources(R.color.reds_Separator2),
                lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics),
                lineOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
                dashConfig = DashLineConfig(
                    dashWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                    dashGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
                )
            )
        }
    }

    private var currentElement: DotsTextInputElement? = null

    /**
     * Copy takes the text currently shown in tv_user_query as plain text, or an empty string if
     * the view is missing. Edit does nothing when the provider has no input message.
     */
    override fun buildMenuHandlers(): DotsBubbleMenuHandlers = DotsBubbleMenuHandlers(
        onCopy = {
            val ctx = getContext()
            val text = view?.findViewById<TextView?>(R.id.tv_user_query)?.text?.toString().orEmpty()
            XYPasteboardManager(ctx).apply {
                copyToClipboard(ClipData.newPlainText(COPY_LABEL, text), this@DotsTextInputElementPage.javaClass)
            }
            XHSToast.show(XYLanguageCenter.getLocalizedString(R.string.action_copied_to_clipboard))
        },
        onEdit = {
            messageInfoProvider.inputMessage?.let { msg ->
                consumerContext.fillInput(
                    msg, DotsEditSource.LONG_PRESS_MSG_BUBBLE
                )
            }
        },
        onShare = { consumerContext.onShareSingleMessage(messageInfoProvider.messageId) },
        onDelete = { consumerContext.onDeleteSingleMessage(messageInfoProvider.messageId) }
    )

    override fun bubbleContentType() = DotsBubbleContentType.INPUT_TEXT

    override fun layoutResId() = R.layout.dots_element_input_text

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        view.findViewById<DotsBubbleContainerView?>(R.id.fl_bubble_container)?.setOnClickListener {
            // A tap that arrives before any bind, or on a bubble that is no longer the latest, is
            // ignored.
            val element = currentElement ?: return@setOnClickListener
            if (!element.isLatest) return@setOnClickListener
            dotsLogger.d(TAG,"bubble clicked -> fillInput(CLICK_MSG_BUBBLE)")
            // Falls back to a new text message built from the element's text when the provider or
            // its input message is null.
            val inputMessage = messageInfoProvider?.inputMessage
                ?: DotsInputMessage.DotsInputMessageFactory.createTextMessage(element.text)
            // 触发统一链路
            consumerContext.fillInput(inputMessage, DotsEditSource.CLICK_MSG_BUBBLE)
            // 上报点击追踪
            val info = buildInputElementTrackInfo()
            // The click is reported only when track info could be built.
            if (info != null) {
                consumerContext.trackHelper.trackInputElementClick(info)
            }
        }
    }

    override fun onBindContent(element: DotsTextInputElement) {
        // Kept so the click listener set up in onViewCreated can read the bound element later.
        currentElement = element
        // 应用数据驱动的样式
        view?.findViewById<DotsBubbleContainerView?>(R.id.fl_bubble_container)?.apply { applyStyle(USER_INPUT_TEXT_STYLE) }
        // 根据 isEditable 统一更新文本样式与点击可用性（内含日志与样式更新）
        updateBubbleClickable(element)
    }

    /** 判断当前是否为分享图片模式 */
    private val isShareImageMode: Boolean by lazy {
        // Read once per instance from the DI scope; a missing key counts as not in share-image
        // mode.
        diScope.getByKey(Boolean::class, "dots_is_share_image_mode") ?: false
    }

    /**
     * 根据是否可编辑更新输入气泡的文本样式与点击可用性，并输出排查日志。
     */
    private fun updateBubbleClickable(element: DotsTextInputElement) {
        val textView = view?.findViewById<TextView?>(R.id.tv_user_query)
        val container = view?.findViewById<DotsBubbleContainerView?>(R.id.fl_bubble_container)
        // Editability is exactly isLatest, so only the newest bubble gets the underline and the
        // clickable container.
        val isEditable = element.isLatest
        dotsLogger.d(TAG, "updateBubbleClickable: isLatest=${element.isLatest} isEditable=$isEditable")

        // 更新输入气泡文本的颜色和下划线
        textView?.apply {
            setTextColor(userInputTextColor(this))
            // The text is rebuilt from element.text on every bind, so an underline from an earlier
            // bind disappears once the element stops being the latest.
            val content = SpannableString(element.text)
            content.setSpan(
                PRECISION_LINE_HEIGHT_SPAN,
                0,
                content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // In share-image mode the underline is left out even for the latest bubble, but the
            // container still becomes clickable.
            if (isEditable && !isShareImageMode) {
                content.setSpan(
                    DASHED_UNDERLINE_SPAN,
                    0,
                    content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            setText(content)
        }

        // 更新气泡容器的点击可用性
        container?.isClickable = isEditable
    }

    /**
     * 获取用户输入文本颜色（区分日间 / 夜间颜色资源）。
     */
    private fun userInputTextColor(view: TextView): Int {
        // Chooses between the day and night color resources for the view's context.
        return DotsThemeUtils.getColorForTheme(
            view.context,
            R.color.dots_user_input_text,
            R.color.dots_user_input_text_night
        )
    }

}
