package com.qualenex.diandian

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Ordering from a chat's checkout card (HistoryChatActivity, as the drawer's history row opens it): the order button
 * sends the order over the long link (event "order", operation "create"); the back end makes the order and pushes
 * order_create_success, and the card shows the order awaiting payment, its button offering to continue the order, with
 * no "send failed" toast (no payment is made: the pay SDK is asked only from there on, and its billing stand-ins
 * answer unpaid).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class CheckoutOrderJobTest {

    @Test
    fun anOrderFromTheCheckoutCardAwaitsPayment() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        BackendStandIn.putCheckoutCard("chat-order", JsonParser.parseString("""{"cardId": "card-2", "chatId": "chat-order", "status": 1,
            "skus": [{"id": "sku-cup", "name": "Tea cup", "checkoutable": true, "checked": true}]}""").asJsonObject)

        HistoryChatActivity.start(home, "chat-order", "", "Shopping")
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        val button = { checkoutCard(list)?.findViewById<TextView>(R.id.btnConfirm) }
        val title = { checkoutCard(list)?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
        idleUntil { button() != null }
        assertEquals(chat.getString(R.string.checkout_card_confirm_button, 1), button()!!.text.toString())

        button()!!.performClick()
        idleUntil { title() == chat.getString(R.string.checkout_card_pending_payment_title) }
        assertEquals(chat.getString(R.string.checkout_card_pending_payment_title), title())
        assertEquals(chat.getString(R.string.checkout_card_continue_order_button, 1), button()!!.text.toString())
        assertNotEquals("发送异常", ShadowToast.getTextOfLatestToast())
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
