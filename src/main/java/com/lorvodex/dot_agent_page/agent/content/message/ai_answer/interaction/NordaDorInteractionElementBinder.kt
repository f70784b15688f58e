/*
 * Adapts DotsInteractionElement items to NordaDorInteractionElementPage views: createPage builds a
 * page carrying the style provider, and binding hands each item to that page.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement

class NordaDorInteractionElementBinder(
    @JvmField val useTaskCardStyleProvider: () -> Boolean = { false },
) : PageViewBinder<DotsInteractionElement, NordaDorInteractionElementPage>() {

    override fun onBindViewHolder(holder: PageViewHolder<NordaDorInteractionElementPage>, item: DotsInteractionElement) {
        // Binding logic lives in the page's bindElement.
        holder.page.bindElement(item)
    }

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): NordaDorInteractionElementPage {
        return NordaDorInteractionElementPage(useTaskCardStyleProvider)
    }
}
