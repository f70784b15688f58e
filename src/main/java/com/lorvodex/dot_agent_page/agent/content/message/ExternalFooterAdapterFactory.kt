/*
 * Supplies a brand-new ExternalFooterAdapter on each invoke, so no two callers share one instance.
 */
package com.lorvodex.dot_agent_page.agent.content.message

private object ExternalFooterAdapterFactory
    : () -> NordaDorContentMsgListElement.ExternalFooterAdapter {
    override fun invoke(): NordaDorContentMsgListElement.ExternalFooterAdapter =
        NordaDorContentMsgListElement.ExternalFooterAdapter()
}
