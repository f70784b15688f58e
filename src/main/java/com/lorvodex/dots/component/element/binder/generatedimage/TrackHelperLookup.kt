/*
 * Resolves an IDotsMessageTrackHelper from the element's DI scope on each invoke. It looks it up
 * by type alone when name is null, otherwise by type and key. It passes any found instance to
 * checkParentDeclare and returns null when nothing resolves.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper

class TrackHelperLookup(
    private val name: String?,
    private val element: IElement<*, *, *>
) : () -> IDotsMessageTrackHelper? {

    override fun invoke(): IDotsMessageTrackHelper? {
        val instance = if (name == null) {
            element.diScope.get(IDotsMessageTrackHelper::class)
        } else {
            element.diScope.getByKey(IDotsMessageTrackHelper::class, name)
        }
        // A found instance must be declared by the element or one of its ancestors
        instance?.let { checkParentDeclare(it, element) }
        return instance
    }
}
