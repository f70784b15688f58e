/*
 * Exercises the goods variant popup opened from DebugActivity. A BackendStandIn server serves a
 * checkout card whose two skus of one item differ only in their variant: Blue, checked, and Red.
 * The test subscribes to RebekaVariantSwitchEvent on CommonBus before opening the popup, so the
 * event posted on confirm is caught in switched. The popup is reached by selecting tab 1, entering
 * sku-blue and clicking the open button. Spec rows are then found by their text inside the dialog
 * window's views. The generic idleUntil returns the first non-null value, so one helper both waits
 * and fetches.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.lorvodex.utils.rx.CommonBus
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.settlement.variants.RebekaVariantSwitchEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Switching a goods' variant in its variant popup (opened from the debug screen's payment tab for a sku of a checkout
 * card): the popup asks the back end stand-in for the sku's variants and lists its spec's values; the user picks the
 * other value and confirms, and the popup posts the switch from the sku opened to the one picked and closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class GoodsVariantSwitchJobTest {

    @Test
    fun pickingTheOtherVariantAndConfirmingPostsTheSwitch() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        BackendStandIn.putCheckoutCard("chat-variant", JsonParser.parseString("""{"cardId": "card-3", "chatId": "chat-variant", "status": 1,
            "skus": [{"id": "sku-blue", "itemId": "item-cup", "name": "Tea cup", "variants": ["Blue"], "checkoutable": true, "checked": true},
                     {"id": "sku-red", "itemId": "item-cup", "name": "Tea cup", "variants": ["Red"], "checkoutable": true}]}""").asJsonObject)
        var switched: RebekaVariantSwitchEvent? = null
        // The subscription stays open until dispose at the end of the test.
        val watch = CommonBus.observeEvents(RebekaVariantSwitchEvent::class.java).subscribe { switched = it }

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.binding.tabLayout.getTabAt(1)!!.select()
        debug.binding.etGoodsId.setText("sku-blue")
        debug.binding.btnOpenGoodsVariant.performClick()
        // The first fragment is cast with as?, giving null until the popup is added, so polling
        // continues; the !! fails if 20 s pass without it.
        val popup = idleUntil(20_000) { debug.supportFragmentManager.fragments.firstOrNull() as? DialogFragment }!!
        // The popup's views live in its dialog window, not in the activity's hierarchy, so lookups
        // start from the window's decor view.
        val root = popup.dialog!!.window!!.decorView
        val specs = root.findViewById<RecyclerView>(R.id.variantSpecOptionRv)
        // Scans the spec list's laid-out rows for one whose goodsVariantSpecItemName text equals
        // the given value; null while no such row is laid out.
        val value = { text: String -> laidOut(specs).firstOrNull { it.findViewById<TextView>(R.id.goodsVariantSpecItemName)?.text?.toString() == text } }
        // Red's row appearing means the list has loaded; Blue's row is then expected in the same
        // list.
        idleUntil(20_000) { value("Red") }
        assertTrue(value("Blue") != null)

        value("Red")!!.findViewById<View>(R.id.goodsSpecTextRoot).performClick()
        // The lambda never gives a value, so this just idles the main looper for the full 2 s
        // after the pick, before confirm is tapped.
        idleUntil(2_000) { null }
        root.findViewById<TextView>(R.id.variant_bottom_bar_confirm_btn).performClick()
        idleUntil(5_000) { switched }
        // The event must equal one built from "debug-test" as its first value, the sku the popup
        // was opened for, and the sku picked.
        assertEquals(RebekaVariantSwitchEvent("debug-test", "sku-blue", "sku-red"), switched)
        assertTrue(idleUntil(5_000) { popup.dialog?.isShowing?.takeIf { !it } ?: true } == true)
        watch.dispose()
    }

    /** Idles the main looper until [value] gives non-null or [ms] pass. */
    private fun <T> idleUntil(ms: Long, value: () -> T?): T? {
        // A value is read only after a 50 ms sleep and an idle, so even a value ready at once
        // costs one pass; on timeout null is returned, and callers using !! turn that into a
        // failure.
        val end = System.currentTimeMillis() + ms
        var got: T? = null
        while (got == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            got = value()
        }
        return got
    }
}
