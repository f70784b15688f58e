package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.base.terpsi.attachElement
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper

class TrackHelperLookup(
    private val name: String?,
    private val element: IElement
) : () -> IDotsMessageTrackHelper? {

    override fun invoke(): IDotsMessageTrackHelper? {
        // A null name resolves the unnamed binding, otherwise the named one. Returns null when the
        // scope has no match.
        val instance = if (name == null) {
            element.diScope.findOrNull(IDotsMessageTrackHelper::class)
        } else {
            element.diScope.findNamedOrNull(IDotsMessageTrackHelper::class, name)
        }
        // Bind the resolved instance to the requesting element
        instance?.attachElement(element)
        return instance
    }
}
