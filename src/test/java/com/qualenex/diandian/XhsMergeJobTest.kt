package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.activity.AccountSettingActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A user signed in by phone binds, from the account settings screen, a XHS account that signed in here (elsewhere) as
 * another user: the sheet offers both accounts, and the one chosen as main is the one signed in after the merge, the
 * screen opened anew showing both the phone and the XHS account bound.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
open class XhsMergeJobTest {

    /** Whether the XHS account is chosen as main (else the phone one). */
    open val keepXhs = true

    @Test
    fun theChosenAccountIsSignedInWithBothBound() {
        val code = "xhs-code-21"
        val url = BackendStandIn.start()
        BackendStandIn.pointAppAt(url)
        // The XHS account signed in before, on another device.
        val xhsUser = OkHttpClient().newCall(Request.Builder().url("$url/guts/api/v1/login/xhs")
            .post(RequestBody.create(MediaType.get("application/json"), """{"code":"$code"}""")).build()).execute()
            .use { JsonParser.parseString(it.body()!!.string()).asJsonObject.getAsJsonObject("data").get("user_id").asString }
        installXhsApp()
        signInByPhone()
        val main = if (keepXhs) xhsUser else AccountManager.getUserId()

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        account.findViewById<View>(R.id.red_city)!!.performClick()
        val auth = shadowOf(account).nextStartedActivity
        shadowOf(account).receiveResult(auth, Activity.RESULT_OK, Intent().putExtra("err_code", 0)
            .putExtra("code", code).putExtra("state", auth.getStringExtra("state")))
        val sheet = { account.supportFragmentManager.findFragmentByTag("BindAccountBottomSheet") as DialogFragment? }
        idleUntil { sheet()?.view != null }
        if (keepXhs) sheet()!!.requireView().findViewById<View>(R.id.card_account_2)!!.performClick()
        tapDrawn(sheet()!!.requireView().findViewById(R.id.btn_confirm), account.getString(R.string.bind_direct_merge_confirm))
        idleUntil { AccountManager.getUserId() == main }
        assertEquals(main, AccountManager.getUserId())

        val again = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        val row = { id: Int -> again.findViewById<View>(id)!!.findViewById<TextView>(R.id.right_text)!!.text.toString() }
        idleUntil { row(R.id.red_city) == again.getString(R.string.bound_status) }
        assertEquals("13800138000", row(R.id.phone))
        assertEquals(again.getString(R.string.bound_status), row(R.id.red_city))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

/** XhsMergeJobTest choosing the phone account as main (a process of its own: the app's consent stays given). */
class XhsMergePhoneJobTest : XhsMergeJobTest() {
    override val keepXhs = false
}
