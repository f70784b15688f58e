/*
 * Sets an input view's top padding from a measured height and keeps the other three paddings
 * unchanged.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView

internal class ApplyEtPaddingTopLambda(private val view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView) : (Int) -> Unit {

    override fun invoke(value: Int) {
        // A positive value gets 8dp added. Zero or a negative value falls back to 35dp plus 8dp.
        // For example, 100 becomes 100 + dpToPx(8).
        val paddingTop = if (value > 0) value + UIUtils.dpToPx(8.0f) else UIUtils.dpToPx(35.0f) + UIUtils.dpToPx(8.0f)
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    }
}
