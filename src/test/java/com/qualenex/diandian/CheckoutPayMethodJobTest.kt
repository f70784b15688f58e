/*
 * Opens a chat from the signed-in home screen on a card with two pay methods and then works the
 * cashier select that the card opens. The card's payment text is read afresh by a lambda. The
 * select is found as the activity's only dialog fragment, and its method rows are searched in the
 * dialog's own window. Each step waits through idleUntil, which idles the main looper, for the
 * next state to appear.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A checkout card's pay-method row (HistoryChatActivity, as the drawer's history row opens it): tapped, it opens the
 * cashier select on the card's pay methods; the user picks the other one, the select closes and the card shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class CheckoutPayMethodJobTest {

    @Test
    fun theOtherPayMethodPickedInTheCashierSelectShowsOnTheCard() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        // UnionPay is marked selected and WeChat Pay is not, so the card first shows UnionPay and
        // the pick below is the other one.
        BackendStandIn.putCheckoutCard("chat-pay-method", JsonParser.parseString("""{"cardId": "card-6", "chatId": "chat-pay-method", "status": 1,
            "skus": [{"id": "sku-cup", "name": "Tea cup", "checkoutable": true, "checked": true}],
            "cashierDataJson": "{\"pay_method_list\": [{\"name\": [\"UnionPay\"], \"payment_type_code\": 8, \"payment_channel\": \"UNIONPAY\", \"selected\": true},
                {\"name\": [\"WeChat Pay\"], \"payment_type_code\": 2, \"payment_channel\": \"WEIXIN\"}]}"}""").asJsonObject)

        HistoryChatActivity.start(home, "chat-pay-method", "", "Shopping")
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        // Null until the card and its tvPayment are laid out.
        val payment = { checkoutCard(list)?.findViewById<TextView>(R.id.tvPayment)?.text?.toString() }
        idleUntil { payment() != null }
        assertEquals("UnionPay", payment())

        // The tap target is the row container llPayment, not its text.
        checkoutCard(list)!!.findViewById<View>(R.id.llPayment).performClick()
        // The fragment is added asynchronously, so the test waits before looking for it.
        idleUntil { chat.supportFragmentManager.fragments.any { it is DialogFragment } }
        // single() fails if any other dialog fragment is showing.
        val select = chat.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // The rows live in the dialog's own window, not in the activity's view tree.
        val methods = select.dialog!!.window!!.decorView.findViewById<RecyclerView>(R.id.cashierSelectRv)
        // Null until a row titled with that name is among the laid-out rows, so it can serve as a
        // wait condition.
        val method = { name: String -> laidOut(methods).firstOrNull { it.findViewById<TextView>(R.id.csPayMethodTitle)?.text?.toString() == name } }
        idleUntil { method("WeChat Pay") != null }
        method("WeChat Pay")!!.findViewById<View>(R.id.csPayMethod).performClick()

        idleUntil { payment() == "WeChat Pay" }
        assertEquals("WeChat Pay", payment())
        // Passes whether the dialog is dismissed or already gone (null).
        assertTrue(select.dialog?.isShowing != true)
    }

    /**
     * Returns silently after 20 s; the assertions that follow report any timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
