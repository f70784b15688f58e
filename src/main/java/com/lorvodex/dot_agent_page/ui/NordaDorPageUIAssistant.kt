/*
 * Links a dots page's adapter, action dispatcher and activity and reports page status changes.
 * Construction registers a card-message-id consumer with the global dispatcher for the activity,
 * and bindEnvironment supplies the session that consumer checks. updateStatus stores the content
 * type, broadcasts it on the page dispatcher and hands a root model to the optional callback.
 */
package com.lorvodex.dot_agent_page.ui

import androidx.appcompat.app.AppCompatActivity

import com.qualenex.diandian.nordador.util.SafeMultiTypeAdapter
import com.lorvodex.business_framework.action_dispatcher.ActionConsumer
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.IDotsAction
import com.lorvodex.dots.entry.IDotsStatusUpdater
import com.lorvodex.dots.message.DotsMessage

open class NordaDorPageUIAssistant(
    val adapter: SafeMultiTypeAdapter,
    val actionDispatcher: ActionDispatcher,
    val context: AppCompatActivity,
    private val callback: ((DotsPageRootModel) -> Unit)? = null
) : IDotsStatusUpdater {

    companion object

    /**
     * Null until bindEnvironment runs; until then the consumer below drops any action with a
     * non-null sourceMsgId.
     */
    private var environment: NordaDorPageEnvironment? = null

    /**
     * Written only by updateStatus; volatile so readers on other threads see the latest type.
     */
    @Volatile
    var contentType: DotsContentType? = null
        private set

    /**
     * 此列表只被外界读取，外界需将其看作只读列表
     * 修改此列表的内容时，务必新建一个列表赋值给此引用
     * */
    @Volatile
    var messages : List<DotsMessage> = ArrayList()

    /**
     * 会话匹配时，按目标消息 id 查找最新的卡片消息
     */
    private val updateCardMsgIdActionConsumer = object :
        ActionConsumer<DotsPageActivityAction.UpdateCardMsgIdAction>() {
        override fun consumeAction(
            action: DotsPageActivityAction.UpdateCardMsgIdAction,
            mainThread: Boolean,
        ) {
            val environment = environment

            // Only actions whose sourceMsgId equals the bound session id pass; with no environment
            // the left side is null, so any non-null sourceMsgId returns here.
            if (environment?.sessionId != action.sourceMsgId) {
                return
            }

            val targetMsgId = action.targetMsgId

            //新消息和最新的卡片消息，根据id来判断是否匹配
            val latestCardMsg =
                messages.findLast {
                    it is DotsMessage && it.id == targetMsgId
                } as? DotsMessage
        }

    }

    init {
        GlobalActionDispatcher.registerConsumer(
            context,
            DotsPageActivityAction.UpdateCardMsgIdAction::class.java,
            updateCardMsgIdActionConsumer
        )
    }

    /**
     * contentType is set before the action is sent and before the callback runs, so both already
     * see the new type when they read it.
     */
    override fun updateStatus(currPageType: DotsContentType) {
        this.contentType = currPageType
        val rootModel = DotsPageRootModel(currPageType)
        actionDispatcher.sendAction(IDotsAction.LandingPage.DotsContentTypeAction(currPageType))
        callback?.invoke(rootModel)
    }

    fun bindEnvironment(env: NordaDorPageEnvironment) {
        this.environment = env
    }

    /**
     * 显示嗒嗒聊天输入框键盘
     */
    fun showKeyboard() {
        actionDispatcher.sendAction(DotsPageActivityAction.ShowKeyboardAction())
    }
}
