/*
 * Provider that always returns null; Nothing? fits any nullable return type.
 */
package com.lorvodex.dot_agent_page.history.page

internal object NordaDorHistoryListPageNullProvider: () -> Nothing? {
    override fun invoke(): Nothing? = null
}
