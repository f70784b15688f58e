package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.activity.AccountSettingActivity
import com.qualenex.diandian.activity.RedLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A signed-in user's login expires at the back end (the stand-in's expireLogin: that user's requests answer code
 * 1002): the next request, the account settings screen's profile/bind/info, is answered "login expired", and the
 * app's LoginInterceptor (on every Retrofit client's call factory) clears the login and opens the login screen as a
 * new task; the account screen shows no bound number.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class LoginExpiredJobTest {

    @Test
    fun anExpiredLoginSendsTheUserToTheLoginScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        BackendStandIn.expireLogin("13800138000")

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        // The login screen is started from the application, once the request's answer has been read.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 20_000
        while (app.peekNextStartedActivity()?.component?.className != RedLoginActivity::class.java.name &&
            System.currentTimeMillis() < end) {
            app.nextStartedActivity
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val login = app.nextStartedActivity
        assertEquals(RedLoginActivity::class.java.name, login?.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            login.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertFalse(AccountManager.isLogin())
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals("13800138000",
            account.findViewById<View>(R.id.phone)!!.findViewById<TextView>(R.id.right_text)!!.text.toString())
    }
}
