/*
 * Shows one hint message as text and reports its exposure. createView inflates the layout and
 * keeps its text view, which bind later fills, so bind must run after createView. The impression
 * rule keys items by id and calls onExposed only when markExposed returns true, so the message
 * itself decides whether it has already been reported. The view model is an empty one and the data
 * flow starts as NotStarted.
 */
package com.lorvodex.dots.component.message.hint

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.component.R
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

open class DotsHintMessagePage(
    private val mContext: Context,
    private val onExposed: (DotsHintMessage) -> Unit,
) : IViewPage<DotsHintMessage, EmptyEvent, EmptyViewModel<DotsHintMessage>>(), IImpressionHolder<DotsHintMessage> {

    /**
     * Assigned in createView; reading it before that throws, because it is lateinit.
     */
    lateinit var textView: TextTokenCustomView

    private val impressionRule = object : IRecycleViewItemImpressionRule<DotsHintMessage> {
        override fun getUniqueId(item: DotsHintMessage): Any = item.id
        override fun invokeImpression(item: DotsHintMessage, position: Int, view: View) {
            if (item.markExposed()) {
                onExposed(item)
            }
        }
    }

    override fun getContext(): Context = mContext

    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<DotsHintMessage>> {
        // The unchecked cast is needed because a class literal cannot carry the generic argument.
        return EmptyViewModel::class as KClass<out EmptyViewModel<DotsHintMessage>>
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dots_element_hint, parent, false)
        textView = view.findViewById(R.id.tv_hint)
        return view
    }

    override fun createDataFlow(): MutableStateFlow<DataState<DotsHintMessage>> {
        return MutableStateFlow<DataState<DotsHintMessage>>(DataState.NotStarted)
    }

    override fun onViewCreated(view: View) {

    }

    fun bind(message: DotsHintMessage) {
        textView.text = message.text
    }

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsHintMessage> {
        return impressionRule
    }
}
