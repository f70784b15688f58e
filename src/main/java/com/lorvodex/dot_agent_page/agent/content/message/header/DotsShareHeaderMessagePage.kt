/*
 * Shows the header of a shared message as two text views, a topic line and a subtitle, and hides
 * each one when its text is empty. createView inflates the layout and caches both views in
 * lateinit fields, and bindMessage later writes the message into them, so createView must run on a
 * page before bindMessage is called on it. The data flow, view model class and context overrides
 * return fixed values: a flow that starts at DataState.NotStarted, the EmptyViewModel class and
 * the context passed to the constructor. Every method first asks PatchProxy and, when the call is
 * supported, returns its result or returns early.
 */
package com.lorvodex.dot_agent_page.agent.content.message.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.component.message.DotsShareHeaderMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

class DotsShareHeaderMessagePage(mContext: Context) :
    IViewPage<DotsShareHeaderMessage, EmptyEvent, EmptyViewModel<DotsShareHeaderMessage>>() {

    /**
     * Returned by getContext. The binder in this package passes the list parent's context here.
     */
    private val mContext = mContext

    override fun createDataFlow(): MutableStateFlow<DataState<DotsShareHeaderMessage>> {
        val result = PatchProxy.proxy0Para(
            this,
            DotsShareHeaderMessagePage::class.java,
            77245
        )
        return if (result.isSupported) {
            result.result as MutableStateFlow<DataState<DotsShareHeaderMessage>>
        } else {
            return MutableStateFlow(DataState.NotStarted)
        }
    }

    override fun viewModelClass(): KClass<out EmptyViewModel<DotsShareHeaderMessage>> {
        val result = PatchProxy.proxy0Para(
            this,
            DotsShareHeaderMessagePage::class.java,
            77246
        )
        return if (result.isSupported) {
            result.result as KClass<out EmptyViewModel<DotsShareHeaderMessage>>
        } else {
            // The unchecked cast is needed because EmptyViewModel::class carries no type argument.
            // Only the class is returned here, and no instance is created.
            EmptyViewModel::class as KClass<out EmptyViewModel<DotsShareHeaderMessage>>
        }
    }

    override fun getContext(): Context {
        val result = PatchProxy.proxy0Para(
            this,
            DotsShareHeaderMessagePage::class.java,
            77247
        )
        return if (result.isSupported) {
            result.result as Context
        } else {
            return mContext
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        val result = PatchProxy.proxy2Para(
            context,
            parent,
            this,
            DotsShareHeaderMessagePage::class.java,
            77248
        )
        if (result.isSupported) {
            return result.result as View
        } else {
            // attachToRoot is false, so the parent only supplies layout parameters and the view is
            // returned unattached.
            return LayoutInflater.from(context).inflate(
                R.layout.dots_share_header_message_item,
                parent,
                false
            ).apply {
                // These assignments are the only place the lateinit fields are set. If PatchProxy
                // supplies the view instead, they stay unset.
                tvSubtitleTopic = findViewById(R.id.tvSubtitleTopic)
                tvSubtitle = findViewById(R.id.tvSubtitle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxyVoid1Para(
                view,
                this,
                DotsShareHeaderMessagePage::class.java,
                77249
            )
        ) {
            return
        }
    }

    /**
     * Reading either field before createView's default path has run throws
     * UninitializedPropertyAccessException, which is why bindMessage depends on createView having
     * run first.
     */
    private lateinit var tvSubtitleTopic: TextTokenCustomView
    private lateinit var tvSubtitle: TextTokenCustomView

    fun bindMessage(item: DotsShareHeaderMessage) {
        if (PatchProxy.proxyVoid1Para(
                item,
                this,
                DotsShareHeaderMessagePage::class.java,
                77250
            )
        ) {
            return
        }
        // The text is set even when it is empty, and visibility then collapses an empty title or
        // subtitle with GONE so it takes up no space.
        tvSubtitleTopic.text = item.title
        tvSubtitleTopic.visibility = if (item.title.isEmpty()) View.GONE else View.VISIBLE
        tvSubtitle.text = item.subtitle
        tvSubtitle.visibility = if (item.subtitle.isEmpty()) View.GONE else View.VISIBLE

    }
}
