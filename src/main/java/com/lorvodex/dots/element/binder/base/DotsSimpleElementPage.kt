/*
 * Base page for Dots elements. The binder passes each element to setElement, which casts it and
 * forwards it to the subclass's onBindData. Views come from DotsViewCache when it returns one. A
 * subclass can switch off text selection. Visible text is read back through DotsViewTextHarvester
 * so the collector can join it.
 */
package com.lorvodex.dots.element.binder.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IXmlPage
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.redview.textview.selection.setTextSelectionSupported
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow

abstract class DotsSimpleElementPage<T : ChatAgentElement> :
    IXmlPage<ChatAgentElement, EmptyEvent, EmptyViewModel<ChatAgentElement>>(),
    DotsTextExtractable {

    /**
     * In the code shown, this flow stays at NotStarted; data arrives through setElement instead.
     */
    private val pageDataFlow = MutableStateFlow<DataState<ChatAgentElement>>(DataState.NotStarted)

    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<ChatAgentElement>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<ChatAgentElement>>

    abstract fun onBindData(element: T)

    @Suppress("UNCHECKED_CAST")
    fun setElement(element: ChatAgentElement) {
        onBindData(element as T)
    }

    override fun createDataFlow() = pageDataFlow

    override fun createView(context: Context, group: ViewGroup?): View {
        // If the cache returns null, the superclass createView builds the view.
        return DotsViewCache.acquire(layoutResId(), context) ?: super.createView(context, group)
    }

    open fun disableCopy() = false

    override fun onViewCreated(view: View) {
        if (disableCopy()) view.setTextSelectionSupported(false)
    }

    override fun getContext(): Context {
        // The view must already exist; calling this before the view is created throws
        // NullPointerException.
        return view!!.context
    }

    /**
     * This flag uses the default from DotsTextExtractable.
     */
    override fun contributesToStreamingTextMetrics(): Boolean = super<DotsTextExtractable>.contributesToStreamingTextMetrics()

    override fun extractText(): String = DotsViewTextHarvester.harvest(view)
}
