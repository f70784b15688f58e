/*
 * Extracts the current text of a DotsTextInputElement, for use when the stop button is tracked.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dots.element.input.DotsTextInputElement

/**
 * StopBtnTextLambda。
 * 作用：停止按钮埋点时取输入元素的文本。
 */
internal object StopBtnTextLambda : (DotsTextInputElement) -> CharSequence {
    override fun invoke(element: DotsTextInputElement): CharSequence {
        return element.text
    }
}
