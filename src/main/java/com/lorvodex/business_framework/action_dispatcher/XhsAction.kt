package com.lorvodex.business_framework.action_dispatcher

/**
 * An action sent through an ActionDispatcher to the consumers registered for its class.
 *
 * @param isAutoClear the action is not kept for consumers that register later (not sticky): with no holder for
 * its class it is dropped, e.g. the teardown actions of a fragment.
 * @param same the action is handled whatever state the receiving item is in (a RecyclerView item's dispatcher
 * otherwise only dispatches between bind and detach), e.g. the create and recycle actions of a view holder.
 * @param skipLifecycleCheck the action is dispatched even when the dispatcher's activity is destroyed.
 * @param multiConsumer more than one consumer may take the action.
 * @param consumerRequired an action that no consumer takes is reported as an error.
 */
open class XhsAction(
    val isAutoClear: Boolean = false,
    val same: Boolean = false,
    val skipLifecycleCheck: Boolean = false,
    val multiConsumer: Boolean = false,
    val consumerRequired: Boolean = false
) {
    fun isSticky(): Boolean = !isAutoClear

    fun ignoreDispatchActive(): Boolean = same

    fun isSkipLifecycleCheck(): Boolean = skipLifecycleCheck

    fun allowMultiConsumer(): Boolean = multiConsumer

    fun isConsumerRequired(): Boolean = consumerRequired
}
