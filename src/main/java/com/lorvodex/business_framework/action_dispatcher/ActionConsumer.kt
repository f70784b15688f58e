/*
 * Base for consumers of XhsAction values that counts how many times each ActionDispatcher
 * registers it. register raises the count and then checks dispatchers, unregister lowers it, and
 * subclasses implement consumeAction.
 */
package com.lorvodex.business_framework.action_dispatcher

import com.lorvodex.xhs.log.XHSLog

abstract class ActionConsumer<ACTION : XhsAction> {
    // How many times this consumer is registered to each dispatcher
    @JvmField
    val dispatcherRefCounts = mutableMapOf<ActionDispatcher, Int>()

    open fun isInterceptEnabled(): Boolean {
        return false
    }

    open fun allowsMultipleDispatchers(): Boolean {
        return false
    }

    /**
     * Counts distinct dispatchers, not registrations; a second one is only logged, and
     * registration still proceeds.
     */
    fun checkSingleDispatcher() {
        if (dispatcherRefCounts.size > 1) {
            if (!allowsMultipleDispatchers()) {
                XHSLog.errorAppLogThrowable(
                    "ActionDispatcher",
                    Exception(javaClass.simpleName + " only support register to one dispatcher, " +
                            "dispatcher is ${dispatcherRefCounts.keys}")
                )
            }
        }
    }

    fun register(dispatcher: ActionDispatcher) {
        // Registering twice with one dispatcher stores 2, so two unregister calls are needed
        // before it is removed.
        val refCount = dispatcherRefCounts.getOrPut(dispatcher) { 0 }
        dispatcherRefCounts[dispatcher] = refCount + 1

        checkSingleDispatcher()
    }

    fun unregister(dispatcher: ActionDispatcher) {
        // A dispatcher that was never registered is ignored.
        val refCount = dispatcherRefCounts[dispatcher]
        if (refCount != null) {
            if (refCount > 1) {
                dispatcherRefCounts[dispatcher] = refCount - 1
            } else if (refCount == 1) {
                dispatcherRefCounts.remove(dispatcher)
            }
        }
    }

    abstract fun consumeAction(action: ACTION, intercepted: Boolean)
}
