/*
 * Holds one app-wide ActionDispatcher and ties each consumer registration to a LifecycleOwner. A
 * consumer is unregistered when its owner reaches onDestroy. The lambda overload wraps the block
 * in an ActionConsumer that runs it on every action, ignoring stockFromQueue.
 */
package com.lorvodex.business_framework.action_dispatcher

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object GlobalActionDispatcher {

    val dispatcher = ActionDispatcher("GlobalActionDispatcher")

    fun <ACTION : XhsAction> registerConsumer(
        lifecycleOwner: LifecycleOwner,
        actionClazz: Class<ACTION>,
        actionConsumer: ActionConsumer<ACTION>
    ) {
            // The destroy observer is added only when registerConsumer reports success, so a
            // rejected registration leaves no observer behind.
            if (dispatcher.registerConsumer(actionClazz, actionConsumer)) {
                lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        dispatcher.unregisterConsumer(actionClazz, actionConsumer)
                    }
                })
            }
    }

    fun <ACTION : XhsAction> registerConsumer(
        lifecycleOwner: LifecycleOwner,
        actionClazz: Class<ACTION>,
        doOnAction: ACTION.() -> Unit
    ) {
        registerConsumer(lifecycleOwner, actionClazz, object : ActionConsumer<ACTION>() {
            override fun consumeAction(action: ACTION, stockFromQueue: Boolean) {
                action.doOnAction()
            }
        })
    }

    fun <ACTION : XhsAction> dispatch(action: ACTION) {
        // Delegates to sendAction, so the dispatcher's own checks decide whether consumers receive
        // it.
        dispatcher.sendAction(action)
    }
}
