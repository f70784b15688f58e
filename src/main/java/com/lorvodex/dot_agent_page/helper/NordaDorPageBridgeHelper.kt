/*
 * Makes a page bridge, built from the page environment and chat agent context, reachable from the
 * cross-platform layer while the page lives: execute registers a provider under a fixed name and
 * hooks the page's destroy action to remove that registration.
 */
package com.lorvodex.dot_agent_page.helper

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.ViewPageActivityAction
import com.lorvodex.dot_agent_page.fe.NordaDorPageBridge
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.terpsi.ActivityHelper
import com.lorvodex.dots.terpsi.IActivityHelperRegister
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager

/**
 * Exposes NordaDorPageBridge to the cross-platform layer under the name "search_agent_page" for
 * the life of the page.
 */
class NordaDorPageBridgeHelper(
    register: IActivityHelperRegister,
    private val env: NordaDorPageEnvironment,
    private val consumerContext: ChatAgentContext
) : ActivityHelper(register) {

    /**
     * Built on first access, so the provider below hands out one instance per helper.
     */
    private val bridge: NordaDorPageBridge by lazy {
        NordaDorPageBridge(env, consumerContext)
    }

    override fun execute() {
        XhsCustomBridgeManager.registerBridge("search_agent_page") { bridge }

        // 页面销毁时注销 bridge
        actionDispatcher.registerConsumerFunction(
            ViewPageActivityAction.OnDestroyAction::class.java
        ) {
            XhsCustomBridgeManager.unregisterBridge("search_agent_page")
        }
    }

    companion object
}
