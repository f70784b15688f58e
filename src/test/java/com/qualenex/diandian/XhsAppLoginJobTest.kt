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
import com.qualenex.diandian.nordador.NordaDorPageActivity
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
 * Login with the XHS app (the login SDK, com.zenlafen.login): with that app installed in a version that
 * authorizes, the login screen's XHS button, protocols agreed, opens the app's authorization screen; the
 * authorization code it hands back with the state it was asked with signs the user in at the back end, and the home
 * page opens while the login screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class XhsAppLoginJobTest {

    @Test
    fun theXhsAppsAuthorizationSignsInAndOpensTheHomePage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val app = RuntimeEnvironment.getApplication()
        val xhs = PackageInfo().apply {
            packageName = "com.lorvodex.xhs"
            versionName = "9.5.0"
            applicationInfo = ApplicationInfo().apply { packageName = "com.lorvodex.xhs" }
        }
        shadowOf(app.packageManager).installPackage(xhs)
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            packageName = "com.lorvodex.xhs"
            name = "com.lorvodex.login.oauth.activity.OAuthWrapperActivity"
            exported = true
            applicationInfo = xhs.applicationInfo
        })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.rtv_rc)!!.performClick()

        val auth = shadowOf(login).nextStartedActivity
        assertEquals("com.lorvodex.login.oauth.activity.OAuthWrapperActivity", auth.component!!.className)
        // The XHS app hands back the user's authorization code with the state it was asked with.
        shadowOf(login).receiveResult(auth, Activity.RESULT_OK, Intent().putExtra("err_code", 0)
            .putExtra("code", "xhs-code-7").putExtra("state", auth.getStringExtra("state")))

        started(login, NordaDorPageActivity::class.java)
        assertTrue("the login screen closes", login.isFinishing)
    }
}
