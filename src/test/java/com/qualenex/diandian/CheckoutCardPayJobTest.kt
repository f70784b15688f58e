package com.qualenex.diandian

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.lorvodex.xhs.pay.lib.method.union.impl.UnionPayActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Paying from a chat's checkout card (HistoryChatActivity, as the drawer's history row opens it): the order button makes
 * the order over the long link, and the card, awaiting payment, starts it with its cashier's pay method (UnionPay,
 * through PaymentManager.pay): UnionPay asks the back end stand-in for the order's trade number and opens
 * UnionPayActivity, whose billing stand-in opens no payment plugin; the user comes back unpaid, the payment is told
 * cancelled and the card still awaits payment, offering to continue the order.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class CheckoutCardPayJobTest {

    @Test
    fun aPaymentStartedFromTheCardAndLeftUnpaidStillAwaitsPayment() {
        // a start of a screen the manifest does not declare throws, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        BackendStandIn.putCheckoutCard("chat-pay", JsonParser.parseString("""{"cardId": "card-5", "chatId": "chat-pay", "status": 1,
            "skus": [{"id": "sku-cup", "name": "Tea cup", "checkoutable": true, "checked": true}],
            "cashierDataJson": "{\"pay_method_list\": [{\"name\": [\"UnionPay\"], \"payment_type_code\": 8, \"payment_channel\": \"UNIONPAY\", \"selected\": true}]}"}""").asJsonObject)

        HistoryChatActivity.start(home, "chat-pay", "", "Shopping")
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        val button = { checkoutCard(list)?.findViewById<TextView>(R.id.btnConfirm) }
        idleUntil { button() != null }
        button()!!.performClick()

        // The order made, its payment starts: UnionPay's trade number for the order, then UnionPay's screen.
        val payment = started(chat, UnionPayActivity::class.java)
        assertEquals("tn.order.order.card-5", payment.getStringExtra("tn"))
        val unionPay = Robolectric.buildActivity(UnionPayActivity::class.java, payment).setup()
        unionPay.get().onBackPressed()
        unionPay.pause().stop().destroy()

        idleUntil { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.redpay_pay_cancel) }
        assertEquals(chat.getString(R.string.redpay_pay_cancel), ShadowToast.getTextOfLatestToast())
        assertEquals(chat.getString(R.string.checkout_card_pending_payment_title),
            checkoutCard(list)!!.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(chat.getString(R.string.checkout_card_continue_order_button, 1), button()!!.text.toString())
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
