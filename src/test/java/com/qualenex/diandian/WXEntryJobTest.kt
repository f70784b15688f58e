/*
 * Builds the intent WeChat would send after a share, with the response written into extras and a
 * checksum made by the SDK's own helper over the same content, version and package. Launching
 * WXEntryActivity with it should leave the entry finishing once setup ends.
 */
package com.qualenex.diandian

import android.content.Intent
import android.os.Bundle
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * WeChat's callback screen handed a share result the way WeChat hands it (the open SDK's signed extras): the SDK
 * passes the result to the entry, which closes, returning the user to the app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WXEntryJobTest {

    @Test
    fun wechatShareResultClosesTheCallbackScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()

        val extras = Bundle()
        // toBundle writes the response into the extras in the form the SDK reads back.
        SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; transaction = "img1" }.toBundle(extras)
        // content and sdkVersion feed both the extras and the checksum, so a change to either must
        // reach both or the two no longer match.
        val content = "weixin://sendresp?appid=wx"
        val sdkVersion = 0x28000000
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
        // setup runs create, start and resume, so the entry handles the intent before the
        // assertion.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()

        // isFinishing is true only if the entry called finish while handling the result during
        // setup.
        assertTrue(entry.isFinishing)
    }
}
