/*
 * Stands in when no cross-platform module is injected. Each call except removing a listener logs a
 * warning and does nothing else, and container creation also returns null, so callers must handle
 * a missing container.
 */
package com.lorvodex.dots.api

import android.app.Activity
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.util.dotsLogger

/**
 * Default RN module implementation, used when no module is injected
 */
object DefaultDotsRNModule : DotsRNModule {

    override fun createContainer(activity: Activity, url: String): DotsRNContainer? {
        dotsLogger.w("DotsRnModule", "createReactViewContainer no module injected, url=$url")
        return null
    }

    override fun sendMessage(context: ChatAgentContext, elementId: String) {
        dotsLogger.w("DotsRnModule", "releaseContainer no module injected, elementId=$elementId")
    }

    override fun sendMessageWithParams(context: ChatAgentContext, eventKey: String, params: Map<String, Any?>) {
        dotsLogger.w("DotsRnModule", "sendConsumerEvent no module injected, eventKey=$eventKey")
    }

    override fun setConfig(eventKey: String, data: String) {
        // Logs the data string in full as well as the key.
        dotsLogger.w("DotsRnModule", "sendGlobalCrossPlatformEvent no module injected, eventKey=$eventKey, data=$data")
    }

    /**
     * The listener is not stored, so it never receives events and a later removal has nothing to
     * undo.
     */
    override fun addEventListener(listener: DotsCrossPlatformEventListener) {
        dotsLogger.w("DotsRnModule", "registerGlobalCrossPlatformEventListener no module injected")
    }

    override fun removeEventListener(listener: DotsCrossPlatformEventListener) {
        // No-op by default
    }
}
