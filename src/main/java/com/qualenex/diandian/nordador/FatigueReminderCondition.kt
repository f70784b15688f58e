/*
 * Decides whether the fatigue reminder may be shown now, as a zero-argument Boolean function built
 * from account, page, selection, status and message state. Every check must pass. The && chain
 * stops at the first failing one, so the scan over all messages only runs once every earlier check
 * has passed.
 */
package com.qualenex.diandian.nordador

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.qualenex.common.account.AccountManager
import com.lorvodex.chat_agent.animation.ChatAgentAnimationPhase
import com.lorvodex.chat_agent.message.ChatAgentMessageManager
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 判断当前能否插入疲劳提示：已登录、窗口有焦点、抽屉未打开、没有可见的 Fragment、
 * 状态空闲，且流式 AI 消息都已完整展示、动画结束。
 */
class FatigueReminderCondition(
    private val activity: NordaDorPageActivity,
    private val layout: DrawerLayout?,
    private val manager: ChatAgentMessageManager
) : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean = PatchProxy.proxy0Para(this, FatigueReminderCondition::class.java, 89121).let { result ->
        if (result.isSupported) {
            // A supported PatchProxy result replaces the whole check and is cast straight to
            // Boolean.
            return result.result as Boolean
        }
        // A null drawer layout counts as closed, because the comparison is != true rather than ==
        // false.
        return AccountManager.isLogin()
                && activity.window.decorView.hasWindowFocus()
                && layout?.isDrawerVisible(GravityCompat.START) != true
                && activity.supportFragmentManager.fragments
            .none { it.isAdded && !it.isHidden && it.view != null }
                && !activity.agentEnvironment.selectionMode.selectionActiveFlow.value
                && activity.agentEnvironment.statusManager.dataStatus.value == DotsStatusManager.DataStatus.IDLE
                && manager.getMessages()
            .filterIsInstance<DotsAIMessage>()
            .none {
                // A streamed AI message blocks the hint while fewer elements are shown than exist,
                // e.g. 2 of 3. It also blocks while any of its elements is still animating.
                // Non-stream messages never block.
                it.isStream && (it.elements.size < it.fullElements.size || it.fullElements.any { element ->
                    element.animationPhase != ChatAgentAnimationPhase.IDLE
                })
            }
    }
}
