package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.AccountSettingActivity
import org.junit.Assert.assertEquals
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
 * A user signed in by phone binds a XHS account from the account settings screen (the login SDK,
 * com.zenlafen.login): its XHS row opens the installed XHS app's authorization screen, and the
 * authorization code it hands back is bound at the back end; the row shows the account bound, with the bound toast,
 * and shows it bound again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class XhsBindJobTest {

    @Test
    fun theXhsRowBindsTheAuthorizedAccount() {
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
        signInByPhone()

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        val row = { screen: Activity -> screen.findViewById<View>(R.id.red_city)!!.findViewById<TextView>(R.id.right_text)!! }
        idleUntil { row(account).text.toString() == account.getString(R.string.go_to_bind) }
        account.findViewById<View>(R.id.red_city)!!.performClick()
        val auth = shadowOf(account).nextStartedActivity
        assertEquals("com.lorvodex.login.oauth.activity.OAuthWrapperActivity", auth.component!!.className)
        // The XHS app hands back the account's authorization code with the state it was asked with.
        shadowOf(account).receiveResult(auth, Activity.RESULT_OK, Intent().putExtra("err_code", 0)
            .putExtra("code", "xhs-code-9").putExtra("state", auth.getStringExtra("state")))

        val bound = account.getString(R.string.bound_status)
        idleUntil { row(account).text.toString() == bound }
        assertEquals(bound, row(account).text.toString())
        assertEquals(account.getString(R.string.bind_success_toast), ShadowToast.getTextOfLatestToast())
        val again = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        idleUntil { row(again).text.toString() == bound }
        assertEquals(bound, row(again).text.toString())
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
