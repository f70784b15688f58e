/*
 * Gives a view element a root built from the layout named by layoutResId. createView goes through
 * inflateView, which prefers a view cached by AsyncViewInflater and otherwise inflates the layout
 * synchronously.
 */
package com.lorvodex.base.terpsi.element

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.lorvodex.base.terpsi.AsyncViewInflater
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.TerpsiLogger

abstract class IXmlElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IViewElement<DATA, EVENT, VM>() {

    override fun createView(context: Context, parentView: ViewGroup?): View {
        return inflateView(context, parentView)
    }

    fun inflateView(context: Context, parentView: ViewGroup?): View {
        // The cache is tried first. On a miss, LayoutInflater inflates with attachToRoot false, so
        // the parent supplies only layout params and the caller must add the view itself.
        return AsyncViewInflater.takeView(layoutResId())?.also {
            TerpsiLogger.error("terpsi", "inflateView: ${layoutResId()} from cache")
        } ?: LayoutInflater.from(context).inflate(layoutResId(), parentView, false)
            .also {
                TerpsiLogger.error("terpsi", "inflateView: ${layoutResId()} from layout")
            }
    }

    @LayoutRes
    abstract fun layoutResId(): Int

    override fun onDestroy() {
        super.onDestroy()
        // Takes any view still cached for this layout and ignores it.
        AsyncViewInflater.takeView(layoutResId())
    }
}
