package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The back end's anti-spam check holds the phone number (the stand-in's holdForCaptcha): the verify-code request is
 * answered 461, verification required. The app's AntiSpamNativeInterceptor launches the captcha (the Tiny SDK
 * stand-in shows none and reports it not passed), so the 461 reaches the phone login screen, which stays open, starts
 * no verify-code screen and shows its request-error toast.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AntiSpamCaptchaJobTest {

    @Test
    fun aCaptchaNotPassedKeepsThePhoneScreenWithItsErrorToast() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        BackendStandIn.holdForCaptcha("13800138000")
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

        // The request runs on Dispatchers.IO; the screen posts its toast a second after the answer.
        val error = phone.getString(R.string.login_request_error_toast)
        val end = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast() != error && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(phone).nextStartedActivity)
        assertFalse(phone.isFinishing)
    }
}
