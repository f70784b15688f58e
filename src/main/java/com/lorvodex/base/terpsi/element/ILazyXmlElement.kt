/*
 * Shows an XML layout as a child of the element's root view, possibly after creation. createView
 * returns the parent itself as the root. addLazyView inflates the lazy view or reuses one, binds
 * it once, and adds it to the root; if there is no root yet, it sets pendingAttach instead.
 * onDestroy detaches the view through removeLazyView.
 */
package com.lorvodex.base.terpsi.element

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

abstract class ILazyXmlElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IXmlElement<DATA, EVENT, VM>() {

    private var lazyView: View? = null
    /**
     * Makes bindInflatedView run at most once, whichever branch of addLazyView reaches it first.
     */
    private var inflated = false

    /**
     * Set when addLazyView finds no root view; createView checks it and tries the attach again.
     */
    var pendingAttach: Boolean = false

    override fun createView(context: Context, parentView: ViewGroup?): View {
        if (pendingAttach) {
            addLazyView()
        }
        return parentView!!
    }

    /**
     * Final and empty: binding happens in bindInflatedView when the lazy view is attached.
     */
    final override fun onViewCreated(view: View) {
    }

    override fun onDestroy() {
        super.onDestroy()
        removeLazyView()
    }

    fun addLazyView(index: Int? = null, params: ViewGroup.LayoutParams? = null): Boolean {
        return (getView() as ViewGroup?)?.let {
            if (lazyView == null) {
                lazyView = inflateView(it.context, it)
            } else if (lazyView!!.parent != null) {
                if (!inflated)
                    bindInflatedView(lazyView!!)
                    .also {
                        inflated = true
                    }
                return false
            }
            if (!inflated)
                bindInflatedView(lazyView!!)
                .also {
                    inflated = true
                }
            // index and params pick one of the four ViewGroup.addView overloads. With neither, the
            // view is appended with default layout params.
            if (index == null) {
                if (params == null) {
                    it.addView(lazyView)
                } else {
                    it.addView(lazyView, params)
                }
            } else {
                if (params == null) {
                    it.addView(lazyView, index)
                } else {
                    it.addView(lazyView, index, params)
                }
            }
            true
        } ?: kotlin.run {
            pendingAttach = true
            false
        }
    }

    abstract fun bindInflatedView(view: View)

    fun setLazyView(view: View?) {
        lazyView = view
    }

    /**
     * remove lazy view from parent
     */
    fun removeLazyView(): Boolean {
        // With no root view, only the pending attach request is cancelled.
        return if (getView() == null) {
            pendingAttach = false
            false
        } else if (lazyView?.parent != null) {
            (lazyView!!.parent as ViewGroup).removeView(lazyView)
            true
        } else {
            false
        }
    }
}
