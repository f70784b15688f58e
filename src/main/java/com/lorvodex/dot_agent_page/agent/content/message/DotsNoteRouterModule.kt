/*
 * Note-card templates reach this module through the name NoteRouterModule. Only openDeeplink is
 * handled: it opens the url parameter from the activity that hosts the chat context. Any other
 * method name throws DslModuleError with code -10003. No result is returned, and the callback is
 * never called.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleError
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResultData
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.manager.getHostActivity
import org.json.JSONObject

/**
 * Opens the deeplinks of a note card from the host page of [context] through the Dots router.
 */
class DotsNoteRouterModule(private val context: ChatAgentContext) : IDslModule {
    companion object {
        const val NAME = "NoteRouterModule"
    }

    override fun moduleName(): String = NAME

    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        when (methodName) {
            "openDeeplink" -> {
                // optString returns an empty string when url is missing, so a call without a url
                // does nothing.
                val url = params.optString("url")
                if (url.isNotEmpty()) DotsModuleCenter.routerModule.openDeepLink(context.getHostActivity(), url)
            }
            else -> throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName")
        }
        return null
    }
}
