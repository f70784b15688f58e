/*
 * Exposes as a StateFlow whether the navigation-bar avatar icon is shown. initialize reads the
 * entrance params once to pick the starting value. It then starts two collectors in
 * viewModelScope: unit events show the icon, while boolean events set visibility to the value they
 * carry, so a false hides it again.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.manager.getEntranceParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NordaDorNavigationBarAvatarViewModel : IViewModel<Unit, NordaDorNavigationBarAvatarEvent>() {

    /**
     * Resolved lazily, so the dependency provider is queried only when initialize first reads the
     * entrance params.
     */
    private val contextLazy: Lazy<ChatAgentContext> = lazy {
        dependencyProvider.get(ChatAgentContext::class, null)
    }

    data class AvatarState(
        val showIcon: Boolean = false
    )

    private val mutableState = MutableStateFlow(AvatarState())
    /**
     * Read-only view of mutableState; each update replaces the whole AvatarState rather than
     * changing a field.
     */
    val state: StateFlow<AvatarState> = mutableState.asStateFlow()

    override fun createEvent(): NordaDorNavigationBarAvatarEvent = NordaDorNavigationBarAvatarEvent()

    override fun initialize() {
        /**
         * When hideAvatarOnStart is true, the state stays at its default showIcon = false until an
         * event arrives.
         */
        if (!getAgentContext().getEntranceParams().hideAvatarOnStart) {
            // 直接显示头像
            mutableState.value = AvatarState(showIcon = true)
        }
        viewModelScope.launch {
            event.unitEvents.collect {
                showIcon()
            }
        }

        viewModelScope.launch {
            event.booleanEvents.collect {
                mutableState.value = AvatarState(showIcon = it)
            }
        }
    }

    private fun getAgentContext() = contextLazy.value

    private fun showIcon() {
        mutableState.value = AvatarState(showIcon = true)
    }

    override fun dispose() {
    }
}
