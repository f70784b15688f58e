/*
 * Gates an ActionConsumer on a condition and ignores the same flag.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.action_dispatcher.ActionConsumer
import com.lorvodex.business_framework.action_dispatcher.XhsAction

/**
 * 仅当 [condition] 成立时才把 action 交给 [consumer]。
 */
class SafeRegisterActionConsumer : ActionConsumer<XhsAction>() {
    override fun consumeAction(action: XhsAction, same: Boolean) {
        if (condition()) {
            consumer(action)
        }
    }

    /**
     * Both lambdas are lateinit, so they must be set before the first action arrives, or access
     * throws.
     */
    lateinit var condition: () -> Boolean
    lateinit var consumer: (XhsAction) -> Unit
}
