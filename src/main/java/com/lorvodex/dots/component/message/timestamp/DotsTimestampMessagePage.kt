/*
 * Shows a single formatted timestamp. createView inflates the timestamp layout and caches its text
 * view, and bindMessage copies formattedTime into it. There are no events or view-model logic, and
 * nothing here updates the data flow, because binding writes the view directly.
 */
package com.lorvodex.dots.component.message.timestamp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.component.R
import com.lorvodex.dots.message.DotsTimestampMessage
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

class DotsTimestampMessagePage(
    private val mContext: Context
) : IViewPage<DotsTimestampMessage, EmptyEvent, EmptyViewModel<DotsTimestampMessage>>() {

    /**
     * The cast is unchecked because generic arguments are erased, so the class literal cannot
     * carry DotsTimestampMessage.
     */
    override fun viewModelClass(): KClass<out EmptyViewModel<DotsTimestampMessage>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<DotsTimestampMessage>>

    override fun getContext(): Context = mContext

    override fun createDataFlow(): MutableStateFlow<DataState<DotsTimestampMessage>> =
        MutableStateFlow(DataState.NotStarted)

    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dots_element_timestamp, parent, false)
        tvTimestamp = view.findViewById(R.id.tv_timestamp)
        return view
    }

    override fun onViewCreated(view: View) {}

    /**
     * Must run after createView; otherwise the lateinit text view is uninitialized and access
     * throws.
     */
    fun bindMessage(message: DotsTimestampMessage) {
        tvTimestamp.text = message.formattedTime
    }

    private lateinit var tvTimestamp: TextTokenCustomView
}
