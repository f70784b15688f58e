/*
 * Declares a private function object that takes no arguments and always returns null.
 */
package com.lorvodex.dot_agent_page.subscription.page

private object EmptyResultProvider : () -> Void? {
    override fun invoke(): Void? = null
}
