/*
 * Returns the DotsTypewriterPresentationController from the element's DI scope on each call, or
 * null when the scope has none. The key, when non-null, selects a named binding.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.stream.DotsTypewriterPresentationController

internal class DiTypewriterControllerLookup(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> DotsTypewriterPresentationController? {
    override fun invoke(): DotsTypewriterPresentationController? {
        val provider = if (key == null) {
            element.diScope.get(DotsTypewriterPresentationController::class)
        } else {
            element.diScope.getByKey(DotsTypewriterPresentationController::class, key)
        }
        // Only a non-null controller is passed to checkParentDeclare, so callers must handle the
        // null case themselves.
        return provider?.also { checkParentDeclare(it, element) }
    }
}
