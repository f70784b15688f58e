/*
 * Computes how many pixels of text fit inside an AI answer bubble. It uses the window width, the
 * AI_ANSWER style's width share and padding, and a fixed outer margin.
 */
package com.lorvodex.dots.element.binder.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import com.lorvodex.dots.bubble.DotsBubbleStyleRegistry
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.utils.core.UIUtil

/**
 * AI 回答气泡可用宽度计算工具
 */
object DotsBubbleWidthUtil {

    /** 消息左右总外边距（dp） */
    private const val MESSAGE_OUTER_HORIZONTAL_PADDING_DP = 32

    /**
     * 计算 AI 回答气泡的可用文本内容宽度（px）
     *
     * 公式：屏幕宽度 × maxWidthPercent - 消息左右外边距(32dp) - 气泡内边距(paddingStartDp + paddingEndDp)
     *
     * @param context 用于获取屏幕宽度
     * @return 气泡可用文本内容宽度（px），最小为 0
     */
    fun computeBubbleAvailableWidth(context: Context): Int {
        val style = DotsBubbleStyleRegistry.getStyle(DotsMessageType.AI_ANSWER.type)
        val screenWidth = UIUtil.getWindowWidth(context)
        // dp values are converted with the system display metrics rather than the context's, so
        // both margins use the device's default density.
        val outerMarginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            MESSAGE_OUTER_HORIZONTAL_PADDING_DP.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        val bubblePaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (style.paddingStartDp + style.paddingEndDp).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        // Example: a 1080 px window, maxWidthPercent 0.8, density 3 and 12+12 dp padding give 864
        // - 96 - 72 = 696 px. Any fraction is dropped by toInt.
        val availableWidth = (screenWidth * style.maxWidthPercent - outerMarginPx - bubblePaddingPx).toInt()
        return availableWidth.coerceAtLeast(0)
    }
}
