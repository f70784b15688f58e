/*
 * Looks up an optional share mode in an element's DI scope, by key when key is non-null, and
 * returns the result, null included.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.share.DotsShareMode

private class InitShareModeInjectOrNullLambda(private val key: String?, private val element: IElement<*, *, *>) :
    () -> DotsShareMode? {
    override fun invoke(): DotsShareMode? {
        val shareMode =
            if (key == null) {
                element.diScope.get(DotsShareMode::class)
            } else {
                element.diScope.getByKey(DotsShareMode::class, key)
            }
        // checkParentDeclare runs only for a found mode; a null passes straight through.
        if (shareMode != null) checkParentDeclare(shareMode, element)
        return shareMode
    }
}
