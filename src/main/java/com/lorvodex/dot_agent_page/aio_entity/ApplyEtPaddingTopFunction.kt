/*
 * Sets the top padding of the input view from the height of the suggestion area above it; the
 * class is a function object that takes that height, adds an 8dp gap, and falls back to a 35dp
 * base when the height is zero or negative.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.robust.PatchProxy

/**
 * 根据输入框上方 sugs 区域的高度调整输入框的上内边距。
 */
class ApplyEtPaddingTopFunction(
    private val view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView,
) : (Int) -> Unit {

    override fun invoke(sugsHeight: Int) {
        // When PatchProxy reports the call as handled, the padding is left untouched.
        if (PatchProxy.proxyVoid1Para(sugsHeight, this, ApplyEtPaddingTopFunction::class.java, 83163)) {
            return
        }
        val dotsUiUtils = UIUtils
        // 高度大于 0 时在其基础上加 8dp，否则使用 35dp + 8dp
        val paddingTop = if (sugsHeight > 0)
            (sugsHeight + dotsUiUtils.dpToPx(8f))
        else
            dotsUiUtils.dpToPx(35f) + dotsUiUtils.dpToPx(8f)
        // Left, right and bottom are read back from the view, so only the top changes; if
        // dpToPx(8f) returned 16, a height of 100 would give a top padding of 116.
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    }
}
