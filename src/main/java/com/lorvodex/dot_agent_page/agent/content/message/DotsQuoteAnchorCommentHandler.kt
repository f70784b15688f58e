/*
 * Adds the anchor comment text as a query parameter to the link of a quote-click JS action, but
 * only in one specific template, and passes every action on to a shared DslJSNodeEventHandler.
 * Both handle overloads first ask rewriteQuoteClickAction for a replacement action. That method
 * runs a chain of checks and returns null at the first one that fails. A null result means the
 * original action is forwarded unchanged. appendAnchorCommentText builds the new link, and its own
 * null result also cancels the rewrite.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import android.net.Uri
import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.js.DslJSNodeEventHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkActionHandler

class DotsQuoteAnchorCommentHandler : XYSparkActionHandler {

    companion object {
        private const val TAG = "dian-DotsQuoteAnchorCommentHandler"
        private const val QUOTE_ONCLICK_FUNCTION = "onQuoteClick"
        private const val ORIGINAL_VOICE_TEMPLATE = "search_agent_original_voice"
        private const val ANCHOR_COMMENT_TEXT_PARAM = "anchorCommentText"
    }

    val jsNodeEventHandler = DslJSNodeEventHandler()

    override fun actionName(): String = "JS_Function"

    override fun handle(component: Component<out View>, action: Action) {
        val rewritten = rewriteQuoteClickAction(component, action)
        // Any action that is not a matching quote click still reaches the JS handler untouched.
        if (rewritten == null) {
            jsNodeEventHandler.handle(component, action)
        } else {
            jsNodeEventHandler.handle(component, rewritten)
        }
    }

    override fun handle(component: Component<out View>, action: Action, item: Any?) {
        val rewritten = rewriteQuoteClickAction(component, action)
        if (rewritten == null) {
            jsNodeEventHandler.handle(component, action, item)
        } else {
            jsNodeEventHandler.handle(component, rewritten, item)
        }
    }

    fun rewriteQuoteClickAction(
        component: Component<out View>,
        action: Action,
    ): Action? {
        val data = action.data
        val functionName = data["function"]
        if (functionName != QUOTE_ONCLICK_FUNCTION) {
            return null
        }

        val templateName = (component as? DslComponent)?.context?.template?.name
        if (templateName != ORIGINAL_VOICE_TEMPLATE) {
            return null
        }

        val params = data["params"] as? List<*> ?: return null
        // At least three elements are needed so that index 2 exists.
        if (params.size <= 2) {
            return null
        }

        val anchorCommentText = params[1] as? String ?: return null
        val link = params[2] as? String ?: return null
        if (anchorCommentText.isEmpty() || link.isEmpty()) {
            return null
        }

        val updatedLink = appendAnchorCommentText(link, anchorCommentText) ?: return null
        XHSLog.r(TAG, "onQuoteClick: append anchorCommentText(length=${anchorCommentText.length}) to link=$link")

        // The params list and the data map are copied, so the incoming action's data is left
        // unmodified.
        val updatedParams = params.toMutableList()
        updatedParams[2] = updatedLink

        val updatedData = HashMap(data)
        updatedData["params"] = updatedParams

        return Action(action.actionName, updatedData, action.actionExt)
    }

    /**
     * Returns null when the URI is opaque or a URI operation is unsupported, which leaves the
     * caller to forward the original action.
     */
    fun appendAnchorCommentText(link: String, anchorCommentText: String): String? {
        return try {
            val uri = Uri.parse(link)
            // Query accessors on an android.net.Uri throw for opaque URIs such as "mailto:x", so
            // those URIs are rejected first.
            if (uri.isOpaque) {
                XHSLog.z(TAG, "appendAnchorCommentText skip: opaque uri")
                return null
            }
            // When the parameter already exists, the query is rebuilt without it and the new value
            // is appended last, so it replaces the old one rather than duplicating it. For
            // example, "?a=1&anchorCommentText=old" becomes "?a=1&anchorCommentText=new".
            if (uri.getQueryParameter(ANCHOR_COMMENT_TEXT_PARAM) != null) {
                val builder = uri.buildUpon().clearQuery()
                for (name in uri.queryParameterNames) {
                    if (name == ANCHOR_COMMENT_TEXT_PARAM) continue
                    // Every value of a repeated parameter is copied, so "a=1&a=2" keeps both
                    // values.
                    for (value in uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, value)
                    }
                }
                builder.appendQueryParameter(ANCHOR_COMMENT_TEXT_PARAM, anchorCommentText)
                builder.build().toString()
            } else {
                uri.buildUpon()
                    .appendQueryParameter(ANCHOR_COMMENT_TEXT_PARAM, anchorCommentText)
                    .build()
                    .toString()
            }
        } catch (_: UnsupportedOperationException) {
            // This is a fallback for a URI that cannot be queried or rebuilt.
            XHSLog.z(TAG, "appendAnchorCommentText skip: unsupported uri operation")
            null
        }
    }
}
