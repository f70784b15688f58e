/*
 * XML-layout page whose createView inflates layoutResId(), preferring a view that
 * AsyncViewInflater already holds for that id.
 */
package com.lorvodex.base.terpsi.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.AsyncViewInflater
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

abstract class IXmlPage<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IViewPage<DATA, EVENT, VM>() {

    /**
     * 加载布局
     */
    fun inflateView(context: Context, viewGroup: ViewGroup?): View {
        // The fallback inflates with attachToRoot false, so viewGroup only supplies layout params;
        // view is set here and set again by view() to the same result.
        view = AsyncViewInflater.takeView(layoutResId()) ?: LayoutInflater.from(context).inflate(
            layoutResId(), viewGroup, false
        )
        return view!!
    }

    abstract fun layoutResId(): Int

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        return inflateView(context, viewGroup)
    }
}
