/*
 * Supplies a shared no-op callback for the autocomplete panel.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

/**
 * AutoCompleteFragmentLambda。
 * 作用：自动补全面板使用的空回调。
 */
internal object AutoCompleteFragmentLambda : () -> Unit {
    override fun invoke() {
    }
}
