package com.lorvodex.dot_agent_page.agent.content.message

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironmentImpl
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.reflect.KClass

/** The chat page's message list takes a sent message from its change flow into its adapter. */
@RunWith(RobolectricTestRunner::class)
class NordaDorContentMsgListElementTest {

    class Host(private val hostContext: Context) :
        IViewPage<DotsPageRootModel, EmptyEvent, EmptyViewModel<DotsPageRootModel>>() {
        @Suppress("UNCHECKED_CAST")
        override fun viewModelClass() = EmptyViewModel::class as KClass<EmptyViewModel<DotsPageRootModel>>
        override fun createDataFlow(): Flow<DataState<DotsPageRootModel>> = emptyFlow()
        override fun createView(context: Context, viewGroup: ViewGroup?): View = FrameLayout(context)
        override fun onViewCreated(view: View) {}
        override fun getContext(): Context = hostContext
    }

    class SentMessage(id: String, val text: String) : ChatAgentMessageModel(id, emptyList())

    class SentMessageBinder : ItemViewBinder<SentMessage, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: SentMessage) {
            (holder.itemView as TextView).text = item.text
        }
    }

    @Test
    fun sentMessageIsShown() {
        val context = RuntimeEnvironment.getApplication()
        val host = Host(context)
        host.diScope.register(NordaDorPageEnvironment::class.java.name, NordaDorPageEnvironmentImpl())
        host.create()
        val list = NordaDorContentMsgListElement()
        host.addChild(list) { it }
        list.view(context, FrameLayout(context))
        list.pageAdapter.register(SentMessage::class.java, SentMessageBinder())

        val message = SentMessage("m1", "hello")
        list.event.messagesChangeFlow.tryEmit(MessagesChangeEvent.Set(listOf(message)))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(message), list.pageAdapter.items)
        assertEquals(1, list.pageAdapter.itemCount)
    }
}
