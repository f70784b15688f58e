/*
 * Registers consumer lambdas by action class on an ActionDispatcher and checks what sendAction and
 * sendActionWithHierarchy deliver. It also checks when a second consumer for the same class is
 * allowed. Opened carries a page name, so the order of deliveries can be read back; Shared is
 * built with multiConsumer = true.
 */
package com.lorvodex.business_framework.action_dispatcher

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Action dispatcher: consumers get the actions of their class; a second consumer is refused unless allowed. */
@RunWith(RobolectricTestRunner::class)
class ActionDispatcherTest {

    class Opened(val page: String) : XhsAction()

    class Shared : XhsAction(multiConsumer = true)

    @Test
    fun consumerReceivesActionsOfItsClass() {
        val dispatcher = ActionDispatcher("page")
        val pages = mutableListOf<String>()
        dispatcher.registerConsumerFunction(Opened::class.java) { pages.add(it.page) }
        dispatcher.sendAction(Opened("home"))
        /**
         * Both send paths are expected to reach the same consumer, in call order.
         */
        dispatcher.sendActionWithHierarchy(Opened("chat"))
        assertEquals(listOf("home", "chat"), pages)
    }

    @Test(expected = Exception::class)
    fun secondConsumerIsRefused() {
        val dispatcher = ActionDispatcher("page")
        dispatcher.registerConsumerFunction(Opened::class.java) { }
        // The test needs only some Exception, thrown either by this duplicate registration or by
        // the send that follows it.
        dispatcher.registerConsumerFunction(Opened::class.java) { }
        dispatcher.sendAction(Opened("home"))
    }

    @Test
    fun multiConsumerActionReachesAll() {
        val dispatcher = ActionDispatcher("page")
        var count = 0
        dispatcher.registerConsumerFunction(Shared::class.java) { count++ }
        dispatcher.registerConsumerFunction(Shared::class.java) { count++ }
        dispatcher.sendAction(Shared())
        assertEquals(2, count)
    }
}
