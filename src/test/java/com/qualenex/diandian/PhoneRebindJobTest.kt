package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.AccountSettingActivity
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * A phone user changes the bound number: the account settings screen's phone row asks to confirm the change (naming
 * the bound number), then MainService opens the phone screen in change-bind mode, whose code (bind/phone/send and
 * bind/phone/verify at the back end stand-in) binds the new number; the phone and code screens close and the account
 * settings screen, back in front, shows the new number.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PhoneRebindJobTest {

    @Test
    fun theBoundPhoneIsChangedFromTheAccountSettingsScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        // The controller, not just the activity, is kept because the test later needs
        // pause().stop() and restart().resume() on the same screen.
        val accountScreen = Robolectric.buildActivity(AccountSettingActivity::class.java).setup()
        val account = accountScreen.get()
        val phoneRow = account.findViewById<View>(R.id.phone)!!
        val number = phoneRow.findViewById<TextView>(R.id.right_text)!!
        // The row is filled in after the screen's first load, so the test polls instead of
        // asserting right after setup().
        idleUntil { number.text.toString() == "13800138000" }

        phoneRow.performClick()
        // The phone row's click shows this confirm dialog; the latest dialog is taken as it, so no
        // other dialog may open in between.
        val confirm = ShadowDialog.getLatestDialog()!!
        assertTrue(confirm.findViewById<TextView>(R.id.tv_message)!!.text.contains("13800138000"))
        confirm.findViewById<View>(R.id.tv_confirm)!!.performClick()
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(account, PhoneLoginActivity::class.java))
            .setup().get()
        // Sending the account screen to the back here lets restart().resume() later replay its
        // return to front.
        accountScreen.pause().stop()
        assertEquals("更换绑定手机号", phone.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        phone.findViewById<EditText>(R.id.tv_zone)!!.setText("86")
        // The number is typed with spaces; the final check expects "13900139000", so the bound
        // number reaches the row without them.
        phone.findViewById<EditText>(R.id.phone_input)!!.setText("139 0013 9000")
        phone.findViewById<View>(R.id.tv_verify)!!.performClick()
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, started(phone, VerifyCodeActivity::class.java))
            .setup().get()
        // Each box gets its index plus one, so the six boxes hold 1 to 6 and the code entered is
        // "123456".
        codeBoxes.forEachIndexed { i, id -> verify.findViewById<EditText>(id)!!.setText("${i + 1}") }
        idleUntil { verify.isFinishing && phone.isFinishing }

        // Brings the account screen to the front as when the code screens close over it; the new
        // number is then awaited.
        accountScreen.restart().resume()
        idleUntil { number.text.toString() == "13900139000" }
    }

    /**
     * The order of these ids fixes which digit goes in which box.
     */
    private val codeBoxes = listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
        R.id.code_input_five, R.id.code_input_six)

    /**
     * Sleeps 50 ms then runs queued main-looper work, up to 20 s (about 400 rounds), giving
     * background answers time to land; the final assert fails the test on a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }
}
