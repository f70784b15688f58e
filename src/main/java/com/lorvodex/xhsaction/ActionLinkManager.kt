/*
 * Routes one link URI. It builds a fresh action from the factory registered for the URI's host and
 * merges the query parameters into the arguments. Scheme interceptors and then host interceptors
 * each get a chance to consume the link before the action's event is posted on the main thread.
 * All three maps are lateinit and must be assigned before route or any lookup, or the access
 * throws. Exceptions raised after the arguments are built are caught and logged, not rethrown.
 */
package com.lorvodex.xhsaction

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.lorvodex.xhsaction.action.ActionLinkComAction
import com.lorvodex.xhsaction.event.ActionLinkComEvent
import com.lorvodex.xhsaction.interceptor.ActionLinkInterceptor
import com.lorvodex.xhsaction.interceptor.RealInterceptorChain
import com.lorvodex.xhsaction.log.LoggerImpl

class ActionLinkManager {
    lateinit var actionFactories: HashMap<String, () -> ActionLinkComAction<out ActionLinkComEvent>?>
    lateinit var interceptorsByHost: HashMap<String, ArrayList<out ActionLinkInterceptor>>
    lateinit var interceptorsByScheme: HashMap<String, ArrayList<out ActionLinkInterceptor>>

    fun route(context: Context, uri: Uri, bundle: Bundle) {
        // A missing host or an unregistered host yields null, and routing stops after an error is
        // logged.
        val action = findAction(uri.host)
        if (action == null) {
            LoggerImpl.logError("ActionRouter", null, "action not register: " + uri.host);
            return;
        }
        val arguments = action.appendQueryParameters(uri, bundle)
        LoggerImpl.logInfo("ActionRouter", null, "uri is $uri, arguments is $arguments");

        try {
            val schemeInterceptors = getSchemeInterceptors(uri.scheme)
            // A chain returning true means an interceptor handled the link, so host interceptors
            // and the action are both skipped.
            if ((!schemeInterceptors.isNullOrEmpty())
                && RealInterceptorChain(schemeInterceptors, 0, context, uri, arguments).proceed()
            ) {
                return;
            }

            val hostInterceptors = getHostInterceptors(uri.host);
            if ((!hostInterceptors.isNullOrEmpty())
                && RealInterceptorChain(hostInterceptors, 0, context, uri, arguments).proceed()
            ) {
                return;
            }

            val event = action.createEvent(uri, arguments);
            event?.run {
                runOnMainThread {
                    // The cast removes the out projection so postEvent accepts the event, which
                    // was created by this same action.
                    @Suppress("UNCHECKED_CAST")
                    (action as ActionLinkComAction<ActionLinkComEvent>).postEvent(context, event)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerImpl.logError(
                "ActionRouter",
                e,
                "uri is $uri, action is ${action.javaClass.simpleName}, execute error!"
            );
        }

    }


    fun runOnMainThread(run: () -> Unit) {
        // On the main looper the block runs synchronously; otherwise it is queued, and route
        // returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
        } else {
            Handler(Looper.getMainLooper()).post {
                run()
            };
        }
    }

    fun findAction(host: String?): ActionLinkComAction<out ActionLinkComEvent>? {
        var action: ActionLinkComAction<out ActionLinkComEvent>? = null
        // A registered factory builds a new action on every call, and its result may still be
        // null.
        if (actionFactories.containsKey(host)) {
            action = actionFactories[host]?.invoke();
        } else {
            LoggerImpl.logWarning("ActionRouter", null, "$host is not support")
        }
        return action;
    }

    fun getHostInterceptors(host: String?): ArrayList<out ActionLinkInterceptor>? {
        return if (interceptorsByHost.containsKey(host)) interceptorsByHost[host] else null;
    }

    fun getSchemeInterceptors(schema: String?): ArrayList<out ActionLinkInterceptor>? {
        return if (interceptorsByScheme.containsKey(schema)) interceptorsByScheme[schema] else null;
    }


}
