package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A checkout card in a chat (HistoryChatActivity, as the drawer's history row opens it): the card the back end answered
 * shows its two items, one ticked, and its order button counts one; ticking the other item sends the choice
 * (order/operate select_sku) and the card comes back with both ticked, its button counting two.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class CheckoutCardSkuJobTest {

    @Test
    fun tickingASecondItemOnTheCheckoutCardCountsItInTheOrder() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // singleOrNull with the safe calls makes this tap a no-op when no dialog fragment, or more
        // than one, is showing.
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
            ?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Seeded before the chat opens, so its first load finds the card: one item ticked and one
        // not, which gives the counts 1 and then 2.
        BackendStandIn.putCheckoutCard("chat-shop", JsonParser.parseString("""{"cardId": "card-1", "chatId": "chat-shop", "status": 1,
            "skus": [{"id": "sku-cup", "name": "Tea cup", "checkoutable": true, "checked": true},
                     {"id": "sku-pot", "name": "Tea pot", "checkoutable": true, "checked": false}]}""").asJsonObject)

        // Each call pops one queued intent, so this empties the splash's queue and the only intent
        // left is the one the next start call adds.
        while (shadowOf(splash).nextStartedActivity != null) Unit
        HistoryChatActivity.start(splash, "chat-shop", "", "Shopping")
        // Robolectric does not launch the started screen itself, so the chat is built from that
        // queued intent.
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(splash, HistoryChatActivity::class.java))
            .setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        // Returns null until a card and its button are laid out.
        val order = { checkoutCard(list)?.findViewById<TextView>(R.id.btnConfirm)?.text?.toString() }
        idleUntil { order() != null }
        assertEquals(listOf("Tea cup", "Tea pot"), skuRows(checkoutCard(list)!!).map { it.findViewById<TextView>(R.id.tvSkuName).text.toString() })
        assertEquals(chat.getString(R.string.checkout_card_confirm_button, 1), order())

        // Index 1 is the unticked "Tea pot", following the order asserted above.
        skuRows(checkoutCard(list)!!)[1].findViewById<View>(R.id.ivCheckmark).performClick()
        idleUntil { order() == chat.getString(R.string.checkout_card_confirm_button, 2) }
        assertEquals(chat.getString(R.string.checkout_card_confirm_button, 2), order())
    }

    /**
     * The rows in layout order; empty when the list has no children.
     */
    private fun skuRows(card: View): List<View> = card.findViewById<ViewGroup>(R.id.llSkuList).let { rows ->
        (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    /**
     * Sleeping between idles lets answers from other threads post to the main looper. After 20 s
     * it returns quietly, so the assertion that follows reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
