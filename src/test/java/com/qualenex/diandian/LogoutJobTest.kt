package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * A user signed in by phone (the login flow of LoginJobTest) taps logout on the settings screen and confirms: the
 * back end stand-in's logout answers, the account is cleared and the login screen opens as a new task.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class LogoutJobTest {

    @Test
    fun logoutFromSettingsOpensTheLoginScreen() {
        signInByPhone()
        assertTrue(AccountManager.isLogin())

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.logout)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()

        // The logout request runs on Dispatchers.IO; the login screen is started from the application.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 20_000
        while (app.peekNextStartedActivity()?.component?.className != RedLoginActivity::class.java.name &&
            System.currentTimeMillis() < end) {
            app.nextStartedActivity
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(RedLoginActivity::class.java.name, app.nextStartedActivity?.component?.className)
        assertFalse(AccountManager.isLogin())
    }

    private fun signInByPhone() {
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
    }
}
