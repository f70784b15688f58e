/*
 * Builds a content area that hosts a status child and a message-list child, each attached at full
 * size into its own slot of the inflated binding. After the views are bound, it registers the host
 * scene in the DI scope. It then streams every message event from the chat context into the list,
 * rechecks the empty hint and, when a dispatcher exists, tells the page about the update. onCreate
 * relays flows both ways: page events go down to the list, and list events come back up as this
 * element's own events.
 */
package com.lorvodex.dot_agent_page.agent.content

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.qualenex.diandian.databinding.NordaDorPageContentContainerBinding
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.content.message.NordaDorContentMsgListElement
import com.lorvodex.dot_agent_page.agent.content.status.NordaDorContentStatusElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.IDotsAction
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.ui.DotsMessageUpdateReason
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorContentElement :
    IViewBindingElement<DotsPageRootModel, NordaDorContentEvent, NordaDorContentViewModel, NordaDorPageContentContainerBinding>() {

    private val statusElement: NordaDorContentStatusElement = NordaDorContentStatusElement()
    private val msgListElement: NordaDorContentMsgListElement = NordaDorContentMsgListElement()
    /**
     * Resolved lazily through require on first use, so the scope must already provide a
     * ChatAgentContext by the time bindViews or updateInputVisibility runs.
     */
    private val dotsContext: ChatAgentContext by lazy {
        diScope.require(ChatAgentContext::class)
    }
    private val pageEnvironment: NordaDorPageEnvironment by lazy {
        // checkParentDeclare runs only once, on the first access, because the lookup is lazy.
        diScope.require(NordaDorPageEnvironment::class).also { checkParentDeclare(it, this@NordaDorContentElement) }
    }
    /**
     * Optional dependency found by a fixed string key; when it is absent this stays null and
     * message updates send no action.
     */
    private val pageActionDispatcher: ActionDispatcher? by lazy {
        diScope.getByKey(ActionDispatcher::class, "search_agent_element_page_action_dispatcher")
            ?.also { checkParentDeclare(it, this@NordaDorContentElement) }
    }

    /**
     * attachToParent is false because the framework adds the returned root itself.
     */
    override fun inflateBinding(
        context: Context, viewGroup: ViewGroup?
    ): NordaDorPageContentContainerBinding = NordaDorPageContentContainerBinding.inflate(
        LayoutInflater.from(context), viewGroup, false
    )

    override fun bindViews(binding: NordaDorPageContentContainerBinding) {
        binding.statusTerpsi.addView(
            statusElement.view(context, binding.statusTerpsi),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        binding.msgTerpsi.addView(
            msgListElement.view(context, binding.msgTerpsi),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Runs once before subscribing, so the hint reflects messages that already exist and not
        // just later events.
        updateInputVisibility(binding)

        // The host scene is registered under its class name; anonymous classes have no usable type key
        val hostScene = NordaDorHostScene.MAIN_CHAT
        // The key is the JVM class name, here "com.lorvodex.dots.NordaDorHostScene", so lookups
        // must use that exact string.
        val sceneKey = NordaDorHostScene::class.java.name
        if (TerpsiConfig.isDebug() && NordaDorHostScene::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b".toString())
            }
            TerpsiLogger.error(
                "Terpsi",
                "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b"
            )
        }
        diScope.register(sceneKey, hostScene, false)

        // Per event, the list gets the change first, then the hint is rechecked, then the
        // dispatcher is notified; collection lasts as long as coroutineScope.
        coroutineScope.launch {
            dotsContext.messageManager.messageEvents.collect {
                msgListElement.event.messagesChangeFlow.emit(it)
                updateInputVisibility(binding)
                pageActionDispatcher?.sendAction(IDotsAction.MessageUpdateAction(DotsMessageUpdateReason.UPDATE_STREAM_MESSAGE))
            }
        }
    }

    private fun updateInputVisibility(binding: NordaDorPageContentContainerBinding) {
        val messages = dotsContext.messageManager.getMessages()
        // Only input and hint messages count, so a list holding nothing but other message types
        // still leaves the hint eligible to show.
        val hasDisplayMessage = messages.any {
            it is DotsInputMessage || it is DotsHintMessage
        }
        // The hint needs both conditions: on a writable page it stays hidden even with zero
        // messages.
        binding.privateConversationEmptyHint.isVisible = !hasDisplayMessage && pageEnvironment.isPageReadOnly
    }

    override fun onCreate() {
        super.onCreate()
        // The identity mapper hands this element's model to each child unchanged.
        addChild(statusElement) { it }
        addChild(msgListElement) { it }
        // A reload request from the page becomes a pull-to-refresh on the list.
        event.reloadFlow.onEach {
            msgListElement.event.pullRefreshFlow.emit(Unit)
        }.launchIn(coroutineScope)
        // Each history-load emission from the list makes this element emit a dismiss.
        msgListElement.event.historyLoadFlow.onEach {
            event.dismissFlow.emit(Unit)
        }.launchIn(coroutineScope)
        event.unreadNoticeFlow.onEach {
            msgListElement.event.unreadNoticeFlow.emit(it)
        }.launchIn(coroutineScope)
        event.tabSwitchFlow.onEach {
            msgListElement.event.scrollFlow.emit(Unit)
        }.launchIn(coroutineScope)
        // These three subscriptions relay list events upward, so the parent only needs to observe
        // this element's event.
        msgListElement.event.clearFlow.onEach {
            event.clearFlow.emit(Unit)
        }.launchIn(coroutineScope)
        msgListElement.event.scrollToTopFlow.onEach {
            event.scrollToTopFlow.emit(Unit)
        }.launchIn(coroutineScope)
        msgListElement.event.jumpFlow.onEach {
            event.messageFlow.emit(it)
        }.launchIn(coroutineScope)
    }

    override fun viewModelClass(): KClass<NordaDorContentViewModel> =
        NordaDorContentViewModel::class
}
