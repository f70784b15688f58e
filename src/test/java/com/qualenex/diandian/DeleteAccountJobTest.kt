package com.qualenex.diandian

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.activity.ProtocolActivity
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

/**
 * A user signed in by phone opens the account screen from the settings screen's account row, taps delete account and
 * confirms on the sheet: the back end stand-in deletes the account (user/cancel), the account is cleared and the login
 * screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DeleteAccountJobTest {

    @Test
    fun deletingTheAccountOpensTheLoginScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        assertTrue(AccountManager.isLogin())

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.account)!!.performClick()
        val account = Robolectric.buildActivity(ProtocolActivity::class.java, started(settings, ProtocolActivity::class.java))
            .setup().get()
        account.findViewById<View>(R.id.tv_delete_account)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tapDrawn(account.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById(R.id.btn_confirm), account.getString(R.string.dialog_delete_account_bottom_sheet_confirm))

        // The deletion request runs on Dispatchers.IO; the login screen is started from the application.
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
}
