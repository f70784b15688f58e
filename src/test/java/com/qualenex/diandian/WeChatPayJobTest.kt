package com.qualenex.diandian

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.lorvodex.xhs.pay.lib.method.wx.WXPayCallbackActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.preference.Settings
import com.tencent.mm.opensdk.modelpay.PayResp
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
 * A WeChat payment from the debug screen's payment tab, with WeChat installed: the pay SDK asks the back end stand-in
 * for the order's prepay id and hands WeChat the pay request; WeChat (played by the test) answers through
 * WXPayCallbackActivity that the user left without paying. The callback screen hands the result on and closes, and
 * the debug screen shows the payment cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WeChatPayJobTest {

    @Test
    fun weChatPayLeftUnpaidShowsCancelled() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // WeChat installed, with an open SDK that supports payment and names its pay entry.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = WECHAT
            applicationInfo = ApplicationInfo().apply {
                packageName = WECHAT
                metaData = Bundle().apply {
                    putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000)
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "$WECHAT.plugin.wallet_index.ui.OrderHandlerUI")
                }
            }
        })

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.binding.tabLayout.getTabAt(1)!!.select()
        val methods = debug.binding.spinnerPayMethod.adapter
        val weChat = (0 until methods.count).first { methods.getItem(it).toString().startsWith("WEI_XIN ") }
        debug.binding.spinnerPayMethod.setSelection(weChat)
        debug.binding.etMockPayOrderId.setText("order-2002")
        debug.binding.btnMockPay.performClick()

        // The order request runs off the main thread; with the prepay id the pay request goes to WeChat.
        val toWeChat = idleUntil(20_000) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == WECHAT } }
        assertTrue(debug.binding.mockPayResult.text.toString(), toWeChat != null)

        // WeChat answers: the user left without paying.
        val resp = PayResp().apply { errCode = -2; prepayId = "prepay.order.order-2002" }
        val content = "weixin://sendresp?appid=" + app.packageName
        val result = Intent(app, WXPayCallbackActivity::class.java)
            .putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 0x28000000)
            .putExtra("_mmessage_appPackage", WECHAT)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x28000000, WECHAT))
        val callback = Robolectric.buildActivity(WXPayCallbackActivity::class.java, result).setup()
        assertTrue(callback.get().isFinishing)

        val shown = idleUntil(5_000) { debug.binding.mockPayResult.text.toString().takeIf { it.startsWith("❌") } }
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

    private companion object {
        const val WECHAT = "com.tencent.mm"
    }
}
