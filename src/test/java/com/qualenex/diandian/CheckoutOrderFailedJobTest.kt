/*
 * Signs in by phone to get the home screen, seeds a one-item card whose item has no stock, opens
 * the chat from home and taps the order button. Two lambdas read the card afresh on each check,
 * the button and the visible failure reason, and idleUntil idles the main looper between checks,
 * so the pushed failure can come back over the long-link shadow before anything is asserted.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Ordering from a chat's checkout card whose ticked item has run out (HistoryChatActivity, as the drawer's history row
 * opens it): the order button sends the order over the long link; the back end cannot make it and pushes
 * order_create_failed with its reason, and the card shows the reason and offers to retry.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class CheckoutOrderFailedJobTest {

    @Test
    fun anOrderOfASoldOutItemShowsWhyAndOffersARetry() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The signed-in home screen is what opens the chat below.
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        // The only ticked item has stock 0; the expected reason below names it.
        BackendStandIn.putCheckoutCard("chat-sold-out", JsonParser.parseString("""{"cardId": "card-4", "chatId": "chat-sold-out", "status": 1,
            "skus": [{"id": "sku-pot", "name": "Tea pot", "checkoutable": true, "checked": true, "stock": 0}]}""").asJsonObject)

        HistoryChatActivity.start(home, "chat-sold-out", "", "Shopping")
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        val button = { checkoutCard(list)?.findViewById<TextView>(R.id.btnConfirm) }
        // Null while tvFailReason is hidden, so waiting on it waits until the reason is shown and
        // not merely set.
        val reason = { checkoutCard(list)?.findViewById<TextView>(R.id.tvFailReason)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString() }
        idleUntil { button() != null }
        // Before the tap, the button counts the single ticked item.
        assertEquals(chat.getString(R.string.checkout_card_confirm_button, 1), button()!!.text.toString())

        button()!!.performClick()
        idleUntil { reason() != null }
        assertEquals("Out of stock: Tea pot", reason())
        // The same button view now carries the retry text.
        assertEquals(chat.getString(R.string.checkout_card_retry_button), button()!!.text.toString())
    }

    /**
     * Polls every 20 ms for up to 20 s, then returns without failing, so the assertions report a
     * timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
