/*
 * Lets a view element reuse an existing container instead of inflating its own layout. createView
 * finds the ViewGroup with the id from getParentViewId inside the parent view, or uses the parent
 * itself when the id is null. That container becomes the element's root view.
 */
package com.lorvodex.base.terpsi.element

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger

/**
 * Find the view container by id
 */
abstract class IFindViewByIdElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IViewElement<DATA, EVENT, VM>() {

    override fun createView(
        context: Context,
        parentView: ViewGroup?
    ): View {
        // A null parent throws in debug builds. In release builds it is only logged, and the code
        // below ends up returning an empty View.
        if (parentView == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("IFindViewByIdElement parentView can not be null!")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "IFindViewByIdElement parentView can not be null!")
        }
        val parentViewId = getParentViewId()
        // without an id the parent view itself is the container
        val contentParentView = if (parentViewId != null) {
            parentView?.findViewById<ViewGroup>(parentViewId)
        } else {
            parentView
        }
        // When the id matches nothing, or the parent was null, a new empty View is returned so
        // view() still gets a non-null root.
        if (contentParentView == null) {
            return View(context)
        }
        return contentParentView
    }

    abstract fun getParentViewId(): Int?
}
