/*
 * Visibility callback that ignores its value and does nothing.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

internal object OnVisibilityChangedLambda : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
