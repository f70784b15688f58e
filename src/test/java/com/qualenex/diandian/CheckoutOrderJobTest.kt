package com.qualenex.diandian

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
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
 * Ordering from a chat's checkout card (HistoryChatActivity, as the drawer's history row opens it): the order button
 * sends the order over the long link (event "order", operation "create"); the back end makes the order and pushes
 * order_create_success, and the card shows the order awaiting payment, its button offering to continue the order (no
 * payment is made: the pay SDK is asked only from there on, and its billing stand-ins answer unpaid).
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
        val home = signInByPhone()
        BackendStandIn.putCheckoutCard("chat-order", JsonParser.parseString("""{"cardId": "card-2", "chatId": "chat-order", "status": 1,
            "skus": [{"id": "sku-cup", "name": "Tea cup", "checkoutable": true, "checked": true}]}""").asJsonObject)

        HistoryChatActivity.start(home, "chat-order", "", "Shopping")
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        val button = { card(list)?.findViewById<TextView>(R.id.btnConfirm) }
        val title = { card(list)?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
        idleUntil { button() != null }
        assertEquals(chat.getString(R.string.checkout_card_confirm_button, 1), button()!!.text.toString())

        button()!!.performClick()
        idleUntil { title() == chat.getString(R.string.checkout_card_pending_payment_title) }
        assertEquals(chat.getString(R.string.checkout_card_pending_payment_title), title())
        assertEquals(chat.getString(R.string.checkout_card_continue_order_button, 1), button()!!.text.toString())
    }

    /** The checkout card's view in the chat list, after layout. */
    private fun card(list: RecyclerView): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.llSkuList) != null }
    }

    /** As in LogoutJobTest: consent, then the phone and verify-code screens against the stand-in; answers the last of them. */
    private fun signInByPhone(): Activity {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.phone_login_btn)!!.performClick()
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(login, PhoneLoginActivity::class.java))
            .setup().get()
        phone.findViewById<EditText>(R.id.tv_zone)!!.setText("86")
        phone.findViewById<EditText>(R.id.phone_input)!!.setText("138 0013 8000")
        phone.findViewById<View>(R.id.tv_verify)!!.performClick()
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, started(phone, VerifyCodeActivity::class.java))
            .setup().get()
        listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
            R.id.code_input_five, R.id.code_input_six).forEachIndexed { i, id ->
            verify.findViewById<EditText>(id)!!.setText("${i + 1}")
        }
        started(verify, NordaDorPageActivity::class.java)
        return verify
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
