package com.qualenex.diandian

import android.os.Looper
import android.view.View
import com.lorvodex.batman.PushSettings
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SettingActivity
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
 * back end stand-in's logout answers, the account is cleared and the login screen opens as a new task; the push
 * module's unbind (device/revoke) is accepted, clearing the device's push bind flag.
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
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        assertTrue(AccountManager.isLogin())
        PushSettings.setBindFlagNew(true) // the device bound to push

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
        while (PushSettings.isBindFlagNew && System.currentTimeMillis() < end) Thread.sleep(50).also { shadowOf(Looper.getMainLooper()).idle() }
        assertFalse("logout unbinds the device from push (device/revoke)", PushSettings.isBindFlagNew)
    }
}
