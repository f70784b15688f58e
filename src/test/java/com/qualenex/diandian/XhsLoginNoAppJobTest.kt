/*
 * Walks from the splash consent dialog to the login screen on a device with nothing registered in
 * the package manager, then checks the install prompt end to end. Unlike the cancel test, no
 * package or activity is added, so pressing the button leads to a dialog instead of a started
 * activity. The test compares the dialog's title and message with string resources and taps
 * confirm. It then expects an ACTION_VIEW intent for the market details URI carrying the package
 * id, with the dialog no longer showing.
 */
package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Login with XHS on a phone without the XHS app: the login SDK finds no app to authorize, and the
 * login screen's XHS button, protocols agreed, shows the dialog asking to install it, whose install button
 * opens the app's store page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class XhsLoginNoAppJobTest {

    @Test
    fun withoutTheXhsAppTheButtonAsksToInstallIt() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        // The login screen is built with the intent started() returns for the splash screen, as in
        // the cancel test.
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.rtv_rc)!!.performClick()
        // The dialog appears through posted work, so the looper is drained before ShadowDialog is
        // asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals(login.getString(R.string.not_install_red), dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals(login.getString(R.string.install_red_after_login), dialog.findViewById<TextView>(R.id.tv_message)!!.text.toString())
        dialog.findViewById<TextView>(R.id.tv_confirm)!!.performClick()
        // Draining again lets the confirm handler start the store intent and close the dialog
        // before both are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val store: Intent = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The market URI names the same package id that the cancel test registers as installed.
        assertEquals(Uri.parse("market://details?id=com.lorvodex.xhs"), store.data)
        assertFalse(dialog.isShowing)
    }
}
