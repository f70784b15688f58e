/*
 * Holds the consumers of one action type for a dispatcher and remembers the last dispatched
 * action. Adding, dispatching and removing all synchronize on the holder. Adding registers the
 * consumer with the dispatcher and can replay the remembered action to it, while dispatching sends
 * each action to a snapshot of the set.
 */
package com.lorvodex.business_framework.action_dispatcher

import com.lorvodex.xhs.log.XHSLog

class ConsumerHolder<ACTION : XhsAction>(val dispatcher: ActionDispatcher) {
    val consumers = mutableSetOf<ActionConsumer<out XhsAction>>()
    /**
     * Set on every dispatch, even when there are no consumers or the dispatcher refuses it, so a
     * later consumer can still receive it.
     */
    private var currentAction: ACTION? = null

    @Synchronized
    fun addConsumer(consumer: ActionConsumer<ACTION>): Boolean {
        val add: Boolean = consumers.add(consumer)
        if (add) {
            consumer.register(dispatcher)
            //如果action没有被取走，则给新的consumer也分发这个action
            val notOutStock =
                consumer.isInterceptEnabled() && dispatcher.canDispatch(currentAction)
            if (notOutStock) {
                currentAction?.let { action -> consumer.consumeAction(action, true) }
            }
        }
        return add
    }

    @Synchronized
    fun dispatchAction(action: ACTION) {
        currentAction = action
        if(consumers.isEmpty()){
            return
        }
        if (!dispatcher.canDispatch(action)) {
            XHSLog.errorAppLog("ActionDispatcher", "${action::class.java.simpleName} send fail, because $dispatcher is not active")
            return
        }
        // With two or more consumers, an action that forbids multiple consumers throws instead of
        // being delivered.
        if (!action.allowMultiConsumer() && consumers.size > 1) {
            throw Exception("$action can't have multi consumer, consumer is $consumers")
        }
        @Suppress("UNCHECKED_CAST")
        val consumersCopy = mutableListOf<ActionConsumer<out XhsAction>>().apply { addAll(consumers) } as MutableList<ActionConsumer<ACTION>>
        /**
         * 拷贝一份consumer列表再分发，避免分发过程中consumer列表被修改
         */
        consumersCopy.forEach {
            it.consumeAction(action, false)
        }
    }

    @Synchronized
    fun removeConsumer(consumer: ActionConsumer<ACTION>) {
        if (consumers.remove(consumer)) {
            consumer.unregister(dispatcher)
        }
    }

    /**
     * Not synchronized, unlike the methods that change the set.
     */
    fun hasConsumers(): Boolean = consumers.isNotEmpty()
}
