package com.qualenex.diandian

import android.os.Looper
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.preference.Settings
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
 * An Alipay payment from the debug screen's payment tab: the pay SDK asks the back end stand-in for the order's
 * Alipay parameters and hands them to Alipay's pay task off the main thread; its billing stand-in answers that the
 * user left without paying, and the debug screen shows the payment cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AliPayJobTest {

    @Test
    fun aliPayLeftUnpaidShowsCancelled() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.binding.tabLayout.getTabAt(1)!!.select()
        val methods = debug.binding.spinnerPayMethod.adapter
        val aliPay = (0 until methods.count).first { methods.getItem(it).toString().startsWith("ALIPAY ") }
        debug.binding.spinnerPayMethod.setSelection(aliPay)
        debug.binding.etMockPayOrderId.setText("order-3003")
        debug.binding.btnMockPay.performClick()

        val shown = idleUntil(20_000) { debug.binding.mockPayResult.text.toString().takeIf { it.startsWith("❌") } }
        assertTrue(shown, shown!!.startsWith("❌ 用户取消支付"))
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
