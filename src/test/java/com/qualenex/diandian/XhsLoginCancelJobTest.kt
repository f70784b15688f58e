/*
 * Drives the app from the splash screen to the login screen and through one cancelled
 * authorization round trip. The test registers a package and an exported OAuthWrapperActivity with
 * the shadow package manager, so the login button has an activity to launch. It then accepts the
 * splash consent dialog and opens RedLoginActivity with the intent the splash screen started. Next
 * it reads the launched intent from the shadow activity, hands a RESULT_CANCELED result back to
 * it, and drains the main looper so the resulting toast is posted. Finally it taps the button once
 * more.
 */
package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The user backs out of the XHS app's authorization screen (the login SDK, com.zenlafen.login): the login screen
 * says the authorization was cancelled and stays, and its XHS button opens the authorization screen again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class XhsLoginCancelJobTest {

    @Test
    fun backingOutOfTheXhsAppsAuthorizationKeepsTheLoginScreen() {
        // The backend is started and the app pointed at its URL before any screen is built, so
        // start-up requests already have somewhere to go.
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val app = RuntimeEnvironment.getApplication()
        val xhs = PackageInfo().apply {
            packageName = "com.lorvodex.xhs"
            versionName = "9.5.0"
            applicationInfo = ApplicationInfo().apply { packageName = "com.lorvodex.xhs" }
        }
        shadowOf(app.packageManager).installPackage(xhs)
        // The activity shares the package's ApplicationInfo and is exported, so an explicit intent
        // for it from the login screen resolves to another app's entry point.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            packageName = "com.lorvodex.xhs"
            name = "com.lorvodex.login.oauth.activity.OAuthWrapperActivity"
            exported = true
            applicationInfo = xhs.applicationInfo
        })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Draining posted work attaches the consent dialog fragment before it is looked up;
        // single() fails if there is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        // The login screen is built with the intent that started() returns for the splash screen
        // and RedLoginActivity, not with a fresh intent.
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        // The protocol row is tapped first so the protocols count as agreed when the button is
        // pressed.
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.rtv_rc)!!.performClick()
        // nextStartedActivity removes the intent it returns, so the check after the second tap
        // sees only the relaunch.
        val auth = shadowOf(login).nextStartedActivity
        assertEquals("com.lorvodex.login.oauth.activity.OAuthWrapperActivity", auth.component!!.className)

        // The empty Intent carries no extras, so the cancellation is signalled by the result code
        // alone.
        shadowOf(login).receiveResult(auth, Activity.RESULT_CANCELED, Intent())
        // Idling lets the toast posted for the result reach ShadowToast before its text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("用户取消授权", ShadowToast.getTextOfLatestToast())
        assertFalse("the login screen stays", login.isFinishing)

        login.findViewById<View>(R.id.rtv_rc)!!.performClick()
        assertEquals("com.lorvodex.login.oauth.activity.OAuthWrapperActivity",
            shadowOf(login).nextStartedActivity.component!!.className)
    }
}
