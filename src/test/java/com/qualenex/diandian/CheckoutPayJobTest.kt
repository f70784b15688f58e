package com.qualenex.diandian

import android.os.Looper
import com.lorvodex.xhs.pay.lib.method.union.impl.UnionPayActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.preference.Settings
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
 * A payment as the app starts one (PaymentManager.pay, from the debug screen's payment tab; a chat's checkout card
 * starts one so once its order is made, see CheckoutCardPayJobTest): UnionPay asks the back end stand-in for the
 * order's trade number, opens UnionPayActivity, whose billing stand-in opens no payment plugin; the user comes back
 * unpaid and the screen shows the payment cancelled, and a retry opens UnionPay again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class CheckoutPayJobTest {

    @Test
    fun unionPayLeftUnpaidShowsCancelled() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.binding.tabLayout.getTabAt(1)!!.select()
        val methods = debug.binding.spinnerPayMethod.adapter
        val unionPay = (0 until methods.count).first { methods.getItem(it).toString().startsWith("UNION_PAY ") }
        debug.binding.spinnerPayMethod.setSelection(unionPay)
        debug.binding.etMockPayOrderId.setText("order-1001")
        debug.binding.btnMockPay.performClick()

        // The order request runs off the main thread; with the trade number the client opens UnionPayActivity.
        val started = idleUntil(20_000) { shadowOf(debug).nextStartedActivity }
        assertEquals(UnionPayActivity::class.java.name, started!!.component!!.className)
        assertEquals("tn.order.order-1001", started.getStringExtra("tn"))
        val unionPayScreen = Robolectric.buildActivity(UnionPayActivity::class.java, started).setup()
        // No payment plugin opened: the user is back on it and leaves it.
        unionPayScreen.get().onBackPressed()
        unionPayScreen.pause().stop().destroy()

        val shown = idleUntil(5_000) { debug.binding.mockPayResult.text.toString().takeIf { it.startsWith("❌") } }
        assertTrue(shown, shown!!.startsWith("❌ 用户取消支付"))
        // Unpaid, the order can be paid again: a retry opens UnionPay anew.
        debug.binding.btnMockPay.performClick()
        val retried = idleUntil(20_000) { shadowOf(debug).nextStartedActivity }
        assertEquals(UnionPayActivity::class.java.name, retried!!.component!!.className)
    }

    /** Idles the main looper until [value] gives non-null or [ms] pass. */
    private fun <T> idleUntil(ms: Long, value: () -> T?): T? {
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
