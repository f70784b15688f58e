/*
 * Walks from the splash screen through the login screen to phone login. The splash's one dialog
 * fragment is agreed to, and the test polls every 20 ms, for up to 30 s, until the splash starts
 * its next activity, which must be RedLoginActivity. On the login screen built from that intent,
 * the other-login sheet's phone option first raises the privacy check dialog. Only agreeing in
 * that dialog closes it and starts PhoneLoginActivity.
 */
package com.qualenex.diandian

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.dialog.LoginPrivacyCheckDialog
import com.qualenex.diandian.fragment.OtherLoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * The login screen's "other ways to log in" sheet: its phone login, tapped before the user has agreed to the
 * protocols, first asks for that agreement in the privacy check dialog; agreeing there opens the phone login screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class OtherLoginJobTest {

    @Test
    fun otherLoginSheetAsksForAgreementThenOpensPhoneLogin() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless there is exactly one dialog fragment, so here the agreement tap
        // is required.
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        val end = System.currentTimeMillis() + 30_000
        // peekNextStartedActivity looks without removing, so the same intent is still there for
        // nextStartedActivity to take below.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(RedLoginActivity::class.java.name, intent?.component?.className)
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, intent).setup().get()

        login.findViewById<View>(R.id.tv_other_login)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails unless the latest dialog really is an OtherLoginDialog, so it also checks
        // what kind of dialog the tap opened.
        val sheet = ShadowDialog.getLatestDialog() as OtherLoginDialog
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.iv_phone_login)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Not agreed yet: no screen opens, the privacy check dialog asks first.
        assertNull(shadowOf(login).peekNextStartedActivity())
        // The privacy check must now be the latest dialog, stacked over the sheet.
        val check = ShadowDialog.getLatestDialog() as LoginPrivacyCheckDialog
        assertTrue(check.isShowing)
        check.findViewById<View>(R.id.agree)!!.performClick()
        // Lets the work posted by the agree tap run before the dialog's state and started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(check.isShowing)
        // The phone login intent is recorded on the login activity's shadow, not the splash's,
        // because the sheet's tap starts it from that screen.
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
    }
}
