package com.lorvodex.base.terpsi.element

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

/**
 * Uses the parent view as the element view
 *
 */
@Deprecated("compile-time checkable, use ViewBinding instead")
abstract class IFindViewElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IViewElement<DATA, EVENT, VM>() {

    final override fun createView(
        context: Context,
        parentView: ViewGroup?
    ): View {
        // The parent must be non-null. It becomes the element's root view itself, so nothing is
        // inflated here.
        onFindView(context, parentView!!)
        return parentView!!
    }

    /**
     * Hook to look up views inside the parent view
     */
    open fun onFindView(context: Context, parentView: ViewGroup) {

    }
}
