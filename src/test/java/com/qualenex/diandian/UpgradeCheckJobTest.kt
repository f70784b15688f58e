package com.qualenex.diandian

import android.os.Looper
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.preference.Settings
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
 * The settings screen's "check update" item as the user taps it: the manual gray upgrade check asks the back end
 * stand-in (update/check), which offers the version the request names, so the app shows "already the latest version".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class UpgradeCheckJobTest {

    @Test
    fun checkUpdateFromSettingsShowsLatestVersion() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // A later start: the consent is stored, so MainApplication.onCreate's SDK and network set-up runs.
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.update)!!.performClick()

        // The check runs on Dispatchers.IO and posts its result back to the main thread.
        val latest = settings.getString(R.string.gray_upgrade_already_latest)
        val deadline = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast() != latest && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast())
    }
}
