/*
 * Creates a fresh DotsAnchorFooterAdapter every time it is invoked and serves as a factory
 * function.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dot_agent_page.agent.content.message.anchor.DotsAnchorFooterAdapter

private object FooterAdapterFactory : () -> DotsAnchorFooterAdapter {
    override fun invoke(): DotsAnchorFooterAdapter = DotsAnchorFooterAdapter()
}
